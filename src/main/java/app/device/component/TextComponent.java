/*
 * Shows text stored in consecutive Modbus registers, two bytes per register. Each two-byte reply
 * is copied into its slot in buffer by register offset. finishRead then decodes the whole buffer
 * as UTF-8 and reports a successful read to the listener.
 */
package app.device.component;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import java.nio.charset.StandardCharsets;

import app.modbus.RegisterKey;
import device.config.UiItem;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;

public class TextComponent extends ComponentBase {
    public final ObservableField<String> display = new ObservableField<>("NA");
    public final byte[] buffer;
    public TextComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
        buffer = new byte[info.modbusRegisterCount * 2];
    }

    @Override
    public void updateValue(@NonNull RegisterKey key, @NonNull byte[] data) {
        super.updateValue(key, data);

        // Only single-register replies are used; replies of other lengths are ignored.
        if (data.length != 2) {
            return;
        }

        for (int i = 0; i < info.modbusRegisterCount; i++) {
            RegisterKey readKey = new RegisterKey(info.modbusAddress + i, (short) 1, info.modbusAddressType);
            if (key.equals(readKey)) {
                buffer[i * 2] = data[0];
                buffer[(i * 2) + 1] = data[1];
            }

            // Decoding happens after every accepted reply. Registers not yet received still hold
            // zero bytes, which decode as U+0000 characters in the text.
            if (i == info.modbusRegisterCount - 1) {
                finishRead();
            }
        }
    }

    public final void finishRead() {
        decodeText();
        if (listener != null) {
            listener.onComponentClick(ComponentEventType.COMPONENT_READ_SUCCESSFUL, componentId, info);
        }
    }

    public final void decodeText() {
        display.set(new String(buffer, StandardCharsets.UTF_8));
    }
}
