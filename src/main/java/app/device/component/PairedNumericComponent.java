/*
 * Shows two independently read values, the primary from the item's main address and the secondary
 * from its second address. Each update is routed by key to decodeAndDisplay, which assembles the
 * bytes into a number, sign-extends it for signed types and hands it to formatValue with that
 * display's own scaling factor.
 */
package app.device.component;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.modbus.RegisterKey;
import device.config.DataType;
import device.config.UiItem;
import c.h.b.c.listener.ComponentListener;

public class PairedNumericComponent extends ComponentBase {
    public final ObservableField<String> primaryDisplay = new ObservableField<>("NA");
    public final ObservableField<String> secondaryDisplay = new ObservableField<>("NA");

    public PairedNumericComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
    }

    @Override
    public void updateValue(@NonNull RegisterKey key, @NonNull byte[] data) {
        super.updateValue(key, data);

        // getSecondaryAddress returns null when no second address is configured, and then only
        // primary updates match.
        if (key.equals(getCharacteristicKey())) {
            decodeAndDisplay(data, primaryDisplay, info.scaling);
        } else if (key.equals(getSecondaryAddress())) {
            decodeAndDisplay(data, secondaryDisplay, info.scaling1);
        }
    }

    /**
     * Finds the power of ten that turns v into exactly 1 as a float: 0.1 gives 1, 0.01 gives 2 and
     * 1 gives 0. A scaling that never reaches 1 within ten tries, such as 0.5, also gives 0.
     */
    public int getDecimalPlaces(float v) {
        for (int i = 0; i < 10; i++) {
            float value = (float) (v * Math.pow(10, i));
            if (Float.compare(value, 1) == 0) {
                return i;
            }
        }

        return 0;
    }

    public RegisterKey getSecondaryAddress() {
        if (info.modbusAddress1 == -1) {
            return null;
        }

        return new RegisterKey(info.modbusAddress1, info.modbusRegisterCount1, info.modbusAddressType1);
    }

    public final void decodeAndDisplay(byte[] data, ObservableField<String> display, float scaling) {
        if (data.length < 2) {
            return;
        }

        // The first register is big-endian: bytes 01 2C give 300. In a four-byte reply the second
        // register is the high word, so 00 01 00 02 gives 131073.
        long value = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);

        if (data.length == 4) {
            value += ((long) (data[2] & 0xFF) << 24) + ((data[3] & 0xFF) << 16);
        }

        // sign-extend signed data types
        if (info.dataType == DataType.S16) {
            // Example: S16 bytes FF FE assemble to 65534, and the cast turns them into -2.
            value = (short) value;
        } else if (info.dataType == DataType.S32) {
            value = (int) value;
        }

        formatValue(value, display, scaling);
    }

    public void formatValue(long value, ObservableField<String> display, float scaling) {
        StringBuilder sb = new StringBuilder();

        // With no decimal places the value is shown as read, without multiplying by scaling.
        // Otherwise the pattern has one zero per place and rounds half up, so 1234 with 0.01 shows
        // 12.34.
        if (getDecimalPlaces(scaling) == 0) {
            sb.append(value);
        } else {
            StringBuilder value1Text = new StringBuilder();
            value1Text.append("0.");
            for (int i = 0; i < getDecimalPlaces(scaling); i++) {
                value1Text.append("0");
            }
            DecimalFormat df = new DecimalFormat(value1Text.toString());
            df.setRoundingMode(RoundingMode.HALF_UP);

            sb.append(df.format(value * scaling));
        }
        display.set(sb.toString());
    }
}
