/*
 * Writes a fixed two-byte pattern to the component's own register when triggered, and reports the
 * outcome to the listener. sendOn builds a write request for the address returned by
 * getCharacteristicKey and wraps it in a ResponseCommand. That command's callback raises
 * COMPONENT_WRITE_SUCCESSFUL through onComponentClick, or COMPONENT_WRITE_FAILED with the error
 * through onComponentAction. The command is queued on the shared BleConnection.
 */
package app.device.component;

import androidx.annotation.NonNull;

import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * 无状态按钮组件，仅支持写入操作。
 */
public class ActionComponent extends ComponentBase {

    /**
     * The same bytes SwitchComponent uses for its on state; they are sent unchanged on each call.
     */
    public final byte[] onCommand = new byte[]{0x00, (byte) 0xAA};

    public ActionComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
    }

    public void sendOn() {
        RegisterKey key = getCharacteristicKey();
        // With no register configured (address -1), nothing is sent and no event is raised.
        if (key == null) {
            return;
        }
        ModbusRequest modbusRequest = new ModbusRequest(key.getAddress(),onCommand);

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
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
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
