/*
 * Single-choice component that decodes its register into rawValue, shows the label of the matching
 * option in statusText, and writes a choice back in up to two steps. A selected option may also
 * depend on an auxiliary register (registerSpec), so updates to that register, or to the options'
 * own conditions, re-run matching and option visibility. Writes start in writeOption and continue
 * through OptionWriteCallback, which may trigger writeLinkedOption.
 */
package app.device.component;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import c.h.b.c.listener.ComponentListener;
import device.config.EnumOption;
import device.config.UiItem;

/**
 * 单选组件，支持枚举值写入并对外输出当前选项标签。
 */
public class OptionComponent extends ComponentBase {

    public final ObservableField<String> statusText = new ObservableField<>("NA");

    public OptionComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
    }

    /**
     * Static entry point that DelayedRefreshTask uses to start the linked write.
     */
    public static void dispatchLinkedWrite(OptionComponent component, EnumOption option) {
        component.writeLinkedOption(option);
    }

    @Override
    public void updateValue(@NonNull RegisterKey key,@NonNull byte[] value) {
        super.updateValue(key, value);
        if (value.length != 2) {
            return;
        }
        // 本组件寄存器的值直接解析；其余值用于刷新关联寄存器与选项条件
        if (key.equals(getCharacteristicKey())) {
            applyValue(value);
        } else {
            // The base class has already decoded this register into registerSpec.value, which is
            // why super.updateValue must run first.
            if (info.registerSpec != null && key.equals(info.registerSpec.toRequest())) {
                selectMatchingOption();
            }
            for (int i = 0; i < info.enumValues.size(); i++) {
                EnumOption option = info.enumValues.get(i);
                if (option.condition != null && key.equals(option.condition.toRequest())) {
                    option.condition.expectedBytes = value;
                    option.updateVisibility();
                }
            }
        }

    }

    public final void applyValue(byte[] value) {
        if (value == null || value.length != 2) {
            return;
        }
        int next = ByteCodec.bytesToUint16(value);
        rawValue.set(next);
        selectMatchingOption();
    }

    public void writeOption(EnumOption option) {
        RegisterKey key = getCharacteristicKey();
        if (key == null) {
            return;
        }
        writable.set(false);

        // The payload comes from rawValue, not from option, so rawValue must already hold the
        // value to write; option only travels to the callback.
        byte[] payload = ByteCodec.toTypedBytes(rawValue.get(), info.dataType);
        ModbusRequest modbusRequest = new ModbusRequest(key.getAddress(),payload);

        ResponseCommand command = new ResponseCommand(modbusRequest, new OptionWriteCallback(this, option));
        BleConnection.getInstance().sendCommand(command);
    }

    public final void selectMatchingOption() {
        for (EnumOption option : info.enumValues) {
            // Without an auxiliary register, only the main value must match; otherwise both
            // rawValue and registerSpec.value must match. The first match wins, and when none
            // matches, statusText keeps its previous label.
            if(info.registerSpec == null || option.register == null){
                if (rawValue.get() == option.value) {
                    statusText.set(option.label);
                    break;
                }
            }else {
                if (rawValue.get() == option.value && info.registerSpec.value == option.register.value) {
                    statusText.set(option.label);
                    break;
                }
            }

        }
    }


    /**
     * Requires a non-null option.register; OptionWriteCallback only calls this path when it is
     * set.
     */
    public final void writeLinkedOption(EnumOption option){
        // 将选项关联寄存器的值写入设备
        ModbusRequest modbusRequest = new ModbusRequest(option.register.address, ByteCodec.uint16ToBytes(option.register.value));
        ResponseCommand command = new ResponseCommand(modbusRequest, new LinkedOptionCallback(this, option));
        BleConnection.getInstance().sendCommand(command);
    }

}
