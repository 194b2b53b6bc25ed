/*
 * Shows and edits a time held in two or three consecutive registers: hours, minutes and, with
 * three, seconds, each as a big-endian 16-bit value. Register replies fill buffer by offset, and
 * then applyData refreshes the display and reports a read. The setters write new fields straight
 * into the same buffer, and sendTime transmits that buffer as it is over the shared BLE
 * connection. Reading, editing and writing share this one buffer, so a read reply arriving after
 * an edit overwrites the unsent edit for that register.
 */
package app.device.component;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import java.util.Locale;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import device.config.UiItem;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;

public class TimeComponent extends ComponentBase {
    public final ObservableField<String> display = new ObservableField<>("NA");

    /**
     * Bytes 0-1 hold hours, 2-3 minutes, and 4-5 seconds when three registers are configured.
     */
    public final byte[] buffer;

    /**
     * Never null: a missing or empty unit becomes an empty string.
     */
    public final String unit;

    public TimeComponent(UiItem info, ComponentListener listener) {
        super(info, listener);

        buffer = new byte[info.modbusRegisterCount * 2];

        if (TextUtils.isEmpty(info.unit)) {
            this.unit = "";
        } else {
            this.unit = info.unit;
        }
    }

    @Override
    public void updateValue(@NonNull RegisterKey key, @NonNull byte[] data) {
        super.updateValue(key, data);

        // Only single-register replies are copied; other lengths change nothing.
        if (data.length != 2) {
            return;
        }

        for (int i = 0; i < info.modbusRegisterCount; i++) {
            RegisterKey readKey = new RegisterKey(info.modbusAddress + i, (short) 1, info.modbusAddressType);
            if (key.equals(readKey)) {
                buffer[i * 2] = data[0];
                buffer[(i * 2) + 1] = data[1];
            }

            // Refreshes after every accepted reply, whether or not its key matched one of this
            // item's registers.
            if (i == info.modbusRegisterCount - 1) {
                applyData(buffer);
            }
        }
    }

    public int getHours() {
        return ByteCodec.bytesToUint16(new byte[]{buffer[0], buffer[1]});
    }

    public int getMinutes() {
        return ByteCodec.bytesToUint16(new byte[]{buffer[2], buffer[3]});
    }

    /**
     * Seconds exist only in a six-byte buffer; a two-register item reports 0.
     */
    public int getSeconds() {
        if (buffer.length != 6) {
            return 0;
        }

        return ByteCodec.bytesToUint16(new byte[]{buffer[4], buffer[5]});
    }

    public final void applyData(@NonNull byte[] data) {
        // When passed buffer itself, as updateValue does, the length check passes and the copy
        // leaves the bytes unchanged.
        if (data.length != info.modbusRegisterCount * 2) {
            return;
        }

        System.arraycopy(data, 0, buffer, 0, buffer.length);

        updateDisplay();

        if (listener != null) {
            listener.onComponentClick(ComponentEventType.COMPONENT_READ_SUCCESSFUL, componentId, info);
        }
    }

    public void sendTime() {
        RegisterKey key = this.getCharacteristicKey();
        if (key == null) {
            return;
        }
        writable.set(false);

        // The buffer is sent unchanged, so whatever the setters or the last read left there is
        // what the device receives.
        ModbusRequest request = new ModbusRequest(key.getAddress(), buffer);

        BleConnection.getInstance().sendCommand(new ResponseCommand(request, new ResponseCommand.ResponseListener() {
            @Override
            public void onResponse(@NonNull ModbusRequest response) {
                // On success writable comes back only after a half-second pause on a separate
                // thread, while the listener is told at once. On failure writable comes back
                // immediately.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            //Ignore
                        }

                        writable.set(true);
                    }
                });
                t.start();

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

    public void setHoursAndMinutes(int hours, int minutes) {
        // Applies only to a two-register item; a call on a buffer of any other size changes
        // nothing.
        if (buffer.length != 4) {
            return;
        }

        byte[] h = ByteCodec.uint16ToBytes(hours);
        buffer[0] = h[0];
        buffer[1] = h[1];

        byte[] m = ByteCodec.uint16ToBytes(minutes);
        buffer[2] = m[0];
        buffer[3] = m[1];

        updateDisplay();
    }

    public void setHoursMinutesSeconds(int hours, int minutes, int seconds) {
        // Applies only to a three-register item; a call on a buffer of any other size changes
        // nothing.
        if (buffer.length != 6) {
            return;
        }

        byte[] h = ByteCodec.uint16ToBytes(hours);
        buffer[0] = h[0];
        buffer[1] = h[1];

        byte[] m = ByteCodec.uint16ToBytes(minutes);
        buffer[2] = m[0];
        buffer[3] = m[1];

        byte[] s = ByteCodec.uint16ToBytes(seconds);
        buffer[4] = s[0];
        buffer[5] = s[1];

        updateDisplay();
    }

    public final void updateDisplay() {
        // Any exception, such as an index error from a buffer shorter than four bytes, is
        // swallowed and the previous text stays.
        try {

            // Each field is read big-endian, so bytes 00 09 00 05 show as 09:05.
            int h = ((buffer[0] & 0xFF) << 8) + (buffer[1] & 0xFF);
            int m = ((buffer[2] & 0xFF) << 8) + (buffer[3] & 0xFF);

            // The format is chosen by register count, not by buffer length. Values above 99 print
            // with more digits, since %02d only pads.
            if (info.modbusRegisterCount == 3) {
                int sec = ((buffer[4] & 0xFF) << 8) + (buffer[5] & 0xFF);
                String disp = String.format(Locale.US, "%02d", h) + ":" +
                        String.format(Locale.US, "%02d", m) + ":" +
                        String.format(Locale.US, "%02d", sec);

                display.set(disp);
            } else {
                String disp = String.format(Locale.US, "%02d", h) + ":" +
                        String.format(Locale.US, "%02d", m);

                display.set(disp);
            }

        } catch (Exception e) {
            //Ignore
        }
    }
}
