/*
 * Splits a downloaded buffer into event records. A 6-byte header is dropped, the rest is cut into
 * 8-byte chunks, and the last two bytes of each chunk are looked up as an event code. Chunks with
 * unknown codes are left out, as is a trailing chunk shorter than 8 bytes, and null input gives an
 * empty list.
 */
package app.transfer.parse;

import app.base.ByteCodec;
import app.transfer.parse.model.EventRecord;
import device.events.DeviceEvent;
import device.events.EventLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class EventRecordParser<T extends EventRecord> extends RecordParser<T> {

    public ArrayList<T> parseRecords(byte[] data) {
        ArrayList<T> arrayList = new ArrayList<>();
        if (data == null) {
            return arrayList;
        }
        // A buffer of 6 bytes or fewer keeps its bytes but yields no record either.
        if (data.length > 6) {
            //skip the 6 byte header
            data = Arrays.copyOfRange(data, 6, data.length);
        }
        // Example: 25 bytes lose the header, leaving 19, which yield two records and 3 dropped
        // bytes.
        for (int i = 0; i < data.length; i += 8) {
            byte[] recordBytes = Arrays.copyOfRange(data, i, Math.min(data.length, i + 8));
            if (recordBytes.length == 8) {
                EventRecord record = parseRecord(recordBytes);
                if (record != null) {
                    arrayList.add((T) record);
                }
            }
        }
        return arrayList;
    }

    public final EventRecord parseRecord(byte[] data) {
        EventRecord record = null;
        byte[] rawDate = Arrays.copyOfRange(data, 0, 6);

        byte[] eventCodeBytes = Arrays.copyOfRange(data, 6, data.length);
        int eventCode = ByteCodec.bytesToUint16(eventCodeBytes);
        DeviceEvent event = EventLoader.getInstance().findByCode(eventCode);
        if (event != null) {
            record = new EventRecord(event, rawDate);
        }
        return record;
    }
}
