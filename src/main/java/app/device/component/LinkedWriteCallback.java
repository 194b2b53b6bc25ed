/*
 * Reports the outcome of the second write in an option write, the one to the item-level register,
 * as the outcome of the whole operation. It reaches the component through the OptionWriteCallback
 * that sent it.
 */
package app.device.component;

import androidx.annotation.NonNull;

import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.events.ComponentEventType;

public class LinkedWriteCallback implements ResponseCommand.ResponseListener {
    public final OptionWriteCallback callback;

    public LinkedWriteCallback(OptionWriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull ModbusRequest request) {
        // writable was already restored by OptionWriteCallback before this write was sent, so it
        // is not touched here.
        ComponentBase component = callback.component;
        if (component.listener != null) {
            component.listener.onComponentClick(
                    ComponentEventType.COMPONENT_WRITE_SUCCESSFUL,
                    component.componentId,
                    component.info
            );
        }
    }

    @Override
    public void onFailed(@NonNull CommandError error) {
        ComponentBase component = callback.component;
        if (component.listener != null) {
            component.listener.onComponentAction(
                    ComponentEventType.COMPONENT_WRITE_FAILED,
                    component.componentId,
                    component.info,
                    error
            );
        }
    }
}
