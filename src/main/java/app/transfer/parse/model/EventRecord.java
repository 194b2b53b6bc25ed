/*
 * Holds one device event with its six-byte timestamp, decoded into year through second, and orders
 * records newest first.
 */
package app.transfer.parse.model;

import app.base.ByteCodec;
import device.events.DeviceEvent;

public class EventRecord extends Record implements Comparable<EventRecord> {

    public final DeviceEvent eventCode;
    public final byte[] rawDate;

    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;
    public final int second;

    public EventRecord(DeviceEvent eventCode, byte[] rawDate) {
        this.eventCode = eventCode;
        this.rawDate = rawDate;
        // Each byte is read unsigned, the first as years after 2000: bytes 24, 3, 15, 10, 30, 0
        // give 2024-03-15 10:30:00. A null array or any other length sets every field to -1.
        if (rawDate != null && rawDate.length == 6) {
            year = 2000 + (rawDate[0] & 0xFF);
            month = rawDate[1] & 0xFF;
            day = rawDate[2] & 0xFF;
            hour = rawDate[3] & 0xFF;
            minute = rawDate[4] & 0xFF;
            second = rawDate[5] & 0xFF;
        } else {
            year = month = day = hour = minute = second = -1;
        }
    }

    public String formatDate() {
        return ByteCodec.parseDateTime(rawDate);
    }

    @Override
    public int compareTo(EventRecord o) {
        if (year < o.year) {
            return 1;
        } else if (year > o.year) {
            return -1;
        }
        if (month < o.month) {
            return 1;
        } else if (month > o.month) {
            return -1;
        }
        if (day < o.day) {
            return 1;
        } else if (day > o.day) {
            return -1;
        }
        if (hour < o.hour) {
            return 1;
        } else if (hour > o.hour) {
            return -1;
        }
        if (minute < o.minute) {
            return 1;
        } else if (minute > o.minute) {
            return -1;
        }
        if (second < o.second) {
            return 1;
        } else if (second > o.second) {
            return -1;
        }
        return 0;
    }
}
