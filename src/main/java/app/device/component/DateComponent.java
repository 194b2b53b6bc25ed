/*
 * Keeps a device date as three 16-bit registers (year, month, day) in a six-byte buffer, shows it
 * as a dd-MM-yyyy string, and writes the buffer back to the device. Reads arrive one register at a
 * time through updateValue, and each fills its two-byte slot before setDateBytes reformats the
 * text and raises COMPONENT_READ_SUCCESSFUL. setDate edits the buffer locally and writeDate sends
 * it, so a changed date reaches the device only after both calls.
 */
package app.device.component;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * 日期组件，负责读取设备时间并写入新值。
 */
public class DateComponent extends ComponentBase {

    /**
     * Stays "NA" until a date formats without error.
     */
    public final ObservableField<String> dateText = new ObservableField<>("NA");
    /**
     * Bytes 0-1 hold the year, 2-3 the month and 4-5 the day; writes and the getters all read from
     * here.
     */
    public final byte[] dateBytes = new byte[6];
    public final String displayFormat;

    public DateComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
        this.displayFormat = TextUtils.isEmpty(info.unit) ? "" : info.unit;
    }

    @Override
    public void updateValue(@NonNull RegisterKey key,@NonNull byte[] value) {
        super.updateValue(key, value);
        // Dates are read one register per update, so any other length gets only the base class
        // bookkeeping.
        if (value.length != 2) {
            return;
        }
        // Register i lands in bytes i*2 and i*2+1, so a modbusRegisterCount above 3 would index
        // past the buffer. The last iteration calls setDateBytes whether or not this key matched,
        // so any two-byte update reformats and re-announces the date.
        for (int i = 0; i < info.modbusRegisterCount; i++) {
            if (key.equals(new RegisterKey(info.modbusAddress + i, (short)1 , info.modbusAddressType))) {
                dateBytes[i * 2] = value[0];
                dateBytes[i * 2 + 1] = value[1];
            }
            if (i == info.modbusRegisterCount - 1) {
                setDateBytes(dateBytes);
            }
        }

    }

    public int getDay() {
       return ByteCodec.bytesToUint16(new byte[]{dateBytes[4], dateBytes[5]});
    }

    public int getMonth() {
        return ByteCodec.bytesToUint16(new byte[]{dateBytes[2], dateBytes[3]});
    }

    public int getYear() {
        return ByteCodec.bytesToUint16(new byte[]{dateBytes[0], dateBytes[1]});
    }

    public final void setDateBytes(@NonNull byte[] bytes) {
        if (bytes.length != 6) {
            return;
        }
        // When this is called from updateValue, the source is dateBytes itself, so the copy
        // changes nothing.
        System.arraycopy(bytes, 0, dateBytes, 0, dateBytes.length);
        formatDate();
        if (listener != null) {
            listener.onComponentClick(
                    ComponentEventType.COMPONENT_READ_SUCCESSFUL,
                    componentId,
                    info
            );
        }
    }

    public void writeDate() {
        RegisterKey key = getCharacteristicKey();
        if (key == null) {
            return;
        }
        // Cleared while the command is in flight and restored by either callback.
        writable.set(false);

        // All six bytes go to the base register address in a single request.
        ModbusRequest modbusRequest = new ModbusRequest(key.getAddress(),dateBytes);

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
                if (listener != null) {
                    listener.onComponentAction(
                            ComponentEventType.COMPONENT_WRITE_FAILED,
                            componentId,
                            info,
                            error
                    );
                }
                writable.set(true);
            }
        });

        BleConnection.getInstance().sendCommand(command);
    }

    /**
     * Only updates the buffer and the text; no event is raised and nothing is sent until writeDate
     * is called.
     */
    public void setDate(int year, int month, int day) {
        byte[] yearBytes = ByteCodec.uint16ToBytes(year);
        dateBytes[0] = yearBytes[0];
        dateBytes[1] = yearBytes[1];

        byte[] monthBytes = ByteCodec.uint16ToBytes(month);
        dateBytes[2] = monthBytes[0];
        dateBytes[3] = monthBytes[1];

        byte[] dayBytes = ByteCodec.uint16ToBytes(day);
        dateBytes[4] = dayBytes[0];
        dateBytes[5] = dayBytes[1];
        formatDate();
    }

    public final void formatDate() {
        try {

            // Decoded big-endian: the bytes 0x00, 0x0C give 12, which becomes Calendar month index
            // 11 below.
            int utcYr = ((dateBytes[0] & 0xFF) << 8) + (dateBytes[1] & 0xFF);
            int utcMo = ((dateBytes[2] & 0xFF) << 8) + (dateBytes[3] & 0xFF);
            int utcDy = ((dateBytes[4] & 0xFF) << 8) + (dateBytes[5] & 0xFF);

            Calendar calendar = GregorianCalendar.getInstance();
            // Calendar months are zero-based, hence the minus one.
            calendar.set(utcYr, utcMo - 1, utcDy);

            String formattedValue = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    .format(calendar.getTime());


            dateText.set(formattedValue);
        } catch (Exception ignored) {
        }
    }
}
