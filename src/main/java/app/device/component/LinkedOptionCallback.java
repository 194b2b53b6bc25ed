/*
 * Handles the reply to writing an option's own linked register, which is the last step of an
 * option write that OptionWriteCallback started.
 */
package app.device.component;

import androidx.annotation.NonNull;

import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.events.ComponentEventType;
import device.config.EnumOption;

/**
 * 写入选项关联寄存器后的回调。
 *
 * 成功时在后台线程中同步关联寄存器的值，并延迟上报写入成功；
 * 失败时直接上报写入失败。
 */
public class LinkedOptionCallback implements ResponseCommand.ResponseListener {

    public final OptionComponent component;
    public final EnumOption option;

    public LinkedOptionCallback(OptionComponent component, EnumOption option) {
        this.component = component;
        this.option = option;
    }

    @Override
    public void onResponse(@NonNull ModbusRequest request) {
        // Success is reported from DelayedSuccessTask on a new thread, which first records the
        // option's register value on registerSpec and then waits 500 ms.
        Thread thread = new Thread(new DelayedSuccessTask(this));
        thread.start();
    }

    @Override
    public void onFailed(@NonNull CommandError error) {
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
