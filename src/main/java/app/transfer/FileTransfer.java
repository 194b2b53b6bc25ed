/*
 * Pulls a file from the device over the BLE link, one packet at a time. startTransfer sends a
 * one-byte command whose reply carries the expected length. sendRequest then repeatedly sends
 * another one-byte command, appending each reply to fileData and updating progress, until a reply
 * of exactly 0x04 ends the chain and hands the buffer to the listener. One shared instance holds
 * the buffer and counters, and getInstance clears them on every call, so a caller should get it
 * once and keep the reference for a whole transfer.
 */
package app.transfer;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableInt;

import app.ble.BleConnection;
import app.ble.CommandError;
import app.base.ByteCodec;
import app.command.SingleByteCommand;

import java.util.ArrayList;
import java.util.Arrays;

public final class FileTransfer {

    public static FileTransfer instance;


    public static FileTransfer getInstance() {
        if (instance == null) {
            instance = new FileTransfer();
        }
        instance.reset();
        return instance;
    }

    public int expectedLength;
    public byte[] fileData;
    /**
     * When set, the next sendRequest sends nothing and clears the flag, so the request chain stops
     * there until sendRequest is called again.
     */
    public boolean skipNextUpdate;
    public TransferListener listener;
    public ObservableInt progress = new ObservableInt();

    public void markSkipNext() {
        skipNextUpdate = true;
    }

    public void reset() {
        progress.set(0);
        skipNextUpdate = false;
        expectedLength = 0;
        fileData = null;
    }

    /**
     * Skips the first three bytes and any non-zero bytes before the first zero, then collects
     * bytes up to the next zero. With no closing zero, or with three bytes or fewer, it returns 0.
     */
    public final int parsePacketLength(byte[] data) {
        int packetLength = 0;
        boolean validData = false;
        ArrayList<Byte> list = new ArrayList<>();
        if (data.length > 3) {
            boolean readingNow = false;
            //the length digits start after the first 3 bytes and sit between two zero bytes
            for (int i = 3; i < data.length; i++) {
                if (data[i] == 0x00 && !readingNow) {
                    readingNow = true;
                } else if (readingNow) {
                    if (data[i] == 0x00) {
                        validData = true;
                        break;
                    } else {
                        list.add(data[i]);
                    }
                }
            }
        }
        if (validData) {
            packetLength = ByteCodec.asciiDigitsToInt(list);
        }
        return packetLength;
    }

    public final void updateProgress() {
        try {
            // Example: 512 of 2048 bytes gives 25. With expectedLength 0 the division throws and
            // the exception is swallowed, so no progress is reported; a null buffer is swallowed
            // the same way.
            int value = (fileData.length * 100) / expectedLength;
            value = value > 100 ? 100 : value;
            // Zero percent is never published.
            if (value > 0) {
                progress.set(value);
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void appendData(@NonNull byte[] data) {
        if (fileData == null) {
            // The first packet is kept whole, even if it runs past expectedLength.
            fileData = data;
        } else {
            byte[] newArray = new byte[data.length + fileData.length];
            int total = data.length + fileData.length;
            byte[] tempData = data;
            // Later packets are trimmed so the buffer ends at exactly expectedLength: when 90 of
            // 100 bytes are held, a 20-byte packet is cut to 10. With expectedLength 0 nothing is
            // trimmed.
            if (expectedLength > 0 && total > expectedLength) {
                int diff = total - expectedLength;
                tempData = Arrays.copyOfRange(data, 0, data.length - diff);
                newArray = new byte[expectedLength];
            }
            System.arraycopy(fileData, 0, newArray, 0, fileData.length);
            System.arraycopy(tempData, 0, newArray, fileData.length, tempData.length);
            fileData = newArray;
            data = tempData;
        }
    }

    public final void sendRequest() {
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return;
        }
        BleConnection.getInstance().sendCommand(new SingleByteCommand((byte) 0x06, new SingleByteCommand.SingleByteListener() {
            @Override
            public void onPacket(@NonNull byte[] packet) {
                if (Arrays.equals(packet, new byte[]{0x04})) {
                    //received EOT
                    if (listener != null) {
                        // onData receives null if no packet arrived before the end marker.
                        listener.onData(fileData);
                    }
                } else {
                    // Any other reply, including an empty one, is appended and triggers the next
                    // request.
                    appendData(packet);
                    updateProgress();
                    sendRequest();
                }
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                if (listener != null) {
                    // A failed request ends the chain, and the buffer is kept until the next
                    // reset.
                    listener.onEvent(error);
                }
            }
        }));
    }

    public void startTransfer() {
        reset();
        BleConnection.getInstance().sendCommand(new SingleByteCommand((byte) 0x43, new SingleByteCommand.SingleByteListener() {
            @Override
            public void onPacket(@NonNull byte[] packet) {
                // A reply with no readable length sets expectedLength to 0, which turns off
                // trimming and progress but still starts the requests.
                expectedLength = parsePacketLength(packet);
                sendRequest();
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                if (listener != null) {
                    listener.onEvent(error);
                }
            }
        }));
    }

    public interface TransferListener {
        void onData(byte[] data);

        void onProgress(int value);

        void onEvent(@NonNull CommandError error);
    }
}
