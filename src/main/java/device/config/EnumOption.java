package device.config;

import app.base.ByteCodec;

import java.io.Serializable;

/**
 * A labelled short value offered in a UiItem's list, which a Condition can hide.
 */
public final class EnumOption implements Serializable {
    public String label;
    public short value;
    public boolean visible = true;
    public Condition condition;
    public ModbusRegister register;

    public void updateVisibility() {
        if (condition != null && condition.mask != 0) {
            long actualValue = ByteCodec.bytesToUint16(condition.expectedBytes);
            // This runs only with a condition and a nonzero mask, and every mask bit must be set:
            // mask 5 with value 7 gives 5, which is visible, while value 4 gives 4, which is
            // hidden.
            visible = (actualValue & condition.mask) == condition.mask;
        }
    }
}
