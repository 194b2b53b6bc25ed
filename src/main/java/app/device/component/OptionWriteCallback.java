/*
 * Continues an option write after the main register replies. With no item-level register, it
 * either finishes, or, when the option has its own register, schedules that write after a 500 ms
 * delay. With an item-level register, it writes that register next and lets LinkedWriteCallback
 * report the result.
 */
package app.device.component;

import androidx.annotation.NonNull;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.events.ComponentEventType;
import device.config.EnumOption;
import device.config.RegisterRef;
import device.config.UiItem;

/**
 * 单选组件写入的顶层回调。
 *
 * 处理两种流程：
 * 1) 单句柄写：直接成功或失败回传；
 * 2) 多句柄联动：写入后，需要向关联寄存器发送第二条命令。
 */
public class OptionWriteCallback implements ResponseCommand.ResponseListener {

    public final OptionComponent component;
    public final EnumOption option;

    public OptionWriteCallback(OptionComponent component, EnumOption option) {
        this.component = component;
        this.option = option;
    }

    @Override
    public void onResponse(@NonNull ModbusRequest request) {
        // Re-enabled as soon as the first write answers, before any follow-up write is sent.
        component.writable.set(true);
        UiItem metadata = component.info;
        RegisterRef linkedRegister = metadata.register;
        if (linkedRegister == null) {
            if (option.register != null) {
                // The delay and the write run on a new thread, and success is then reported by
                // LinkedOptionCallback.
                new Thread(new DelayedRefreshTask(this)).start();
            } else if (component.listener != null) {
                component.listener.onComponentClick(
                        ComponentEventType.COMPONENT_WRITE_SUCCESSFUL,
                        component.componentId,
                        metadata
                );
            }
            return;
        }

        // The component-level linked register is written next with its value.
        ModbusRequest modbusRequest = new ModbusRequest(linkedRegister.address, ByteCodec.uint16ToBytes(linkedRegister.value));

        ResponseCommand command = new ResponseCommand(modbusRequest, new LinkedWriteCallback(this));

        BleConnection.getInstance().sendCommand(command);
    }

    @Override
    public void onFailed(@NonNull CommandError error) {
        // A failed first write stops the sequence, and no linked register is written.
        component.writable.set(true);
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
