/*
 * Shows and writes a numeric value spread over one or more consecutive Modbus registers. Each
 * two-byte register reply is copied into its slot in buffer. applyBuffer then decodes the whole
 * buffer by the configured data type, stores the number through setValue and reports a successful
 * read to the listener. setValue keeps the raw number for writing and builds the scaled display
 * text. writeValue encodes that raw number back to bytes and sends it over the shared BLE
 * connection, keeping writable false until a reply or failure arrives.
 */
package app.device.component;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import device.config.DataType;
import device.config.UiItem;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;

public class NumericComponent extends ComponentBase {
    public final ObservableField<String> primaryDisplay = new ObservableField<>("NA");

    /**
     * Two bytes per configured register, filled in register order; its length sets how many bytes
     * applyBuffer decodes.
     */
    public final byte[] buffer;

    public NumericComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
        buffer = new byte[info.modbusRegisterCount * 2];
    }

    @Override
    public void updateValue(@NonNull RegisterKey key, @NonNull byte[] data) {
        super.updateValue(key, data);

        // Only single-register replies are taken; a reply of any other length leaves buffer and
        // display unchanged.
        if (data.length != 2) {
            return;
        }

        for (int i = 0; i < info.modbusRegisterCount; i++) {
            // Register i of this item lives at modbusAddress + i with a count of one, so for
            // address 100 and two registers a reply keyed 101 fills bytes 2 and 3.
            RegisterKey readKey = new RegisterKey(info.modbusAddress + i, (short) 1, info.modbusAddressType);
            if (key.equals(readKey)) {
                buffer[i * 2] = data[0];
                buffer[(i * 2) + 1] = data[1];
            }

            // Runs on every accepted reply, whether or not its key matched, so the display
            // reflects whatever the buffer holds so far.
            if (i == info.modbusRegisterCount - 1) {
                applyBuffer();
            }
        }
    }

    public final void applyBuffer() {
        // A zero-register item has an empty buffer, so nothing is decoded and no read event fires.
        if (buffer.length < 2) {
            return;
        }

        long value;
        value = ByteCodec.readTypedValue(buffer, info.dataType);

        setValue(value);

        if (listener != null) {
            listener.onComponentClick(ComponentEventType.COMPONENT_READ_SUCCESSFUL, componentId, info);
        }
    }

    /**
     * Upper bound by data type: U16 gives 65535, U32 gives 4294967295, S16 gives 32767 and S32
     * gives 2147483647. Any other type falls back to the U16 bound.
     */
    public long getMaxValue() {
        long len;
        if (info.dataType == DataType.U16) {
            len = (long) Math.pow(2, 16) - 1;
        } else if (info.dataType == DataType.U32) {
            len = (long) Math.pow(2, 32) - 1;
        } else if (info.dataType == DataType.S16) {
            len = (long) Math.pow(2, 15) - 1;
        } else if (info.dataType == DataType.S32) {
            len = (long) Math.pow(2, 31) - 1;
        } else {
            len = (long) Math.pow(2, 16) - 1;
        }

        return len;
    }

    public long getMinValue() {
        long len;
        if (info.dataType == DataType.U16) {
            len = (long) Math.pow(2, 16);
        } else if (info.dataType == DataType.U32) {
            len = (long) Math.pow(2, 32);
        } else if (info.dataType == DataType.S16) {
            len = (long) Math.pow(2, 15);
        } else if (info.dataType == DataType.S32) {
            len = (long) Math.pow(2, 31);
        } else {
            len = (long) Math.pow(2, 16);
        }

        return -len;
    }

    /**
     * The raw value is kept in rawValue and is what writeValue sends. The display shows value
     * times scaling with as many decimals as the scaling implies. Example: 1234 with scaling 0.1
     * shows "123.4".
     */
    public void setValue(long value) {
        rawValue.set(value);
        StringBuilder sb = new StringBuilder();
        if (ByteCodec.decimalPlaces(info.scaling) == 0) {
            sb.append(rawValue.get());
        } else {
            StringBuilder value1Text = new StringBuilder();
            value1Text.append("0.");
            for (int i = 0; i < ByteCodec.decimalPlaces(info.scaling); i++) {
                value1Text.append("0");
            }
            DecimalFormat decimalFormat = new DecimalFormat(value1Text.toString());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

            sb.append(decimalFormat.format(value * info.scaling));
        }

        primaryDisplay.set(sb.toString());
    }

    public void writeValue() {
        RegisterKey key = this.getCharacteristicKey();
        // Without a characteristic key nothing is sent and writable keeps its current value.
        if (key == null) {
            return;
        }
        // Set back to true in both callbacks below, whichever one arrives, so bound controls stay
        // disabled while the write is pending.
        writable.set(false);

        // The raw, unscaled value is what goes on the wire, so 123.4 shown with scaling 0.1 is
        // written as 1234.
        byte[] data = ByteCodec.toTypedBytes(rawValue.get(), info.dataType);

        ModbusRequest request = new ModbusRequest(key.getAddress(), data);

        BleConnection.getInstance().sendCommand(new ResponseCommand(request, new ResponseCommand.ResponseListener() {
            @Override
            public void onResponse(@NonNull ModbusRequest response) {
                writable.set(true);

                if (listener != null) {
                    listener.onComponentClick(ComponentEventType.COMPONENT_WRITE_SUCCESSFUL, componentId, info);
                }
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                writable.set(true);

                if (listener != null) {
                    listener.onComponentAction(ComponentEventType.COMPONENT_WRITE_FAILED, componentId, info, error);
                }
            }
        }));
    }
}
