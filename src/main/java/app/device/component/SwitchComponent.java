/*
 * Two-state switch bound to one register. A read sets checked by comparing the value with the on
 * pattern, and toggling writes the on or off pattern back. setChecked changes checked before
 * writing, so the UI moves first; the next read of the register through updateValue brings checked
 * back in line with the device.
 */
package app.device.component;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;

import java.util.Arrays;

import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * 开关组件，维护 ON/OFF 两种状态并支持写入。
 */
public class SwitchComponent extends ComponentBase {

    public final ObservableBoolean checked = new ObservableBoolean();
    /**
     * Only these exact two bytes count as on; offBytes is used only for writing.
     */
    public final byte[] onBytes = new byte[]{0x00, (byte) 0xAA};
    public final byte[] offBytes = new byte[]{0x00, 0x55};

    public SwitchComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
    }

    @Override
    public void updateValue(@NonNull RegisterKey key,@NonNull byte[] value) {
        super.updateValue(key, value);
        // 仅当更新的是本组件的寄存器时刷新开关状态
        if (key.equals(getCharacteristicKey())) {
            applyRawState(value);
        }
    }

    public void setChecked(boolean next) {
        // Repeating the current state sends nothing, so a value already applied from a read does
        // not trigger a write.
        if (next == checked.get()) {
            return;
        }
        checked.set(next);
        writeRawValue(next ? onBytes : offBytes);
    }

    public final void applyRawState(byte[] value) {
        // Any other value, including offBytes or a value of a different length, leaves the switch
        // off.
        checked.set(Arrays.equals(value, onBytes));
    }

    public final void writeRawValue(byte[] value) {
        RegisterKey key = getCharacteristicKey();
        if (key == null) {
            return;
        }
        // Cleared while the write is pending; both callbacks restore it.
        writable.set(false);
        ModbusRequest modbusRequest = new ModbusRequest(key.getAddress(),value);
        ResponseCommand command = new ResponseCommand(modbusRequest, new ResponseCommand.ResponseListener() {
            @Override
            public void onResponse(@NonNull ModbusRequest request) {
                if (listener != null) {
                    listener.onComponentClick(
                            ComponentEventType.COMPONENT_WRITE_SUCCESSFUL,
                            componentId,
                            info
                    );
                }
                writable.set(true);
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                writable.set(true);
                if (listener != null) {
                    listener.onComponentAction(
                            ComponentEventType.COMPONENT_WRITE_FAILED,
                            componentId,
                            info,
                            error
                    );
                }
            }
        });

        BleConnection.getInstance().sendCommand(command);
    }
}
