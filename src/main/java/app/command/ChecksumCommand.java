/*
 * Collects an unencrypted response to a request in chunks, checks its total length from the byte
 * count at index 2 and its CRC, then hands the listener the bytes between the 3-byte header and
 * the 2-byte check. encode sends the request's own frame unchanged.
 */
package app.command;

import androidx.annotation.NonNull;

import app.ble.CommandError;
import app.modbus.Crc16;
import app.modbus.ModbusRequest;

import java.util.Arrays;

public final class ChecksumCommand extends Command {
    public final ModbusRequest request;
    public byte[] data;

    public ChecksumCommand(@NonNull ModbusRequest request, @NonNull ChecksumListener listener) {
        super(listener);
        this.request = request;
    }

    @Override
    public void receive(@NonNull byte[] responseData) {
        // Each call appends the new chunk, so a response split over several notifications is
        // rebuilt in arrival order before any check runs.
        if (this.data == null) {
            this.data = responseData;
        } else {

            byte[] newArray = new byte[responseData.length + this.data.length];
            System.arraycopy(this.data, 0, newArray, 0, this.data.length);
            System.arraycopy(responseData, 0, newArray, this.data.length, responseData.length);
            this.data = newArray;
        }

        if (this.data == null) {
            this.fail(CommandError.INVALID_DATA_RECEIVED);
        } else if (this.data.length > 2) {
            // Byte count at index 2, plus 3 header bytes and 2 trailing check bytes
            int expectedLength = (this.data[2] & 0xFF) + 2 + 3;
            // Fewer bytes than expected means more chunks are due, so nothing happens yet; for a
            // byte count of 4 the command waits until 9 bytes have arrived.
            if (this.data.length == expectedLength) {
                if (Crc16.getInstance().isValid(this.data)) {
                    this.state = CommandState.PROCESSED;
                    ((ChecksumListener)this.listener).onPacket(Arrays.copyOfRange(this.data, 3, this.data.length - 2));
                } else {
                    this.fail(CommandError.INVALID_DATA_RECEIVED);
                }
            } else if (this.data.length > expectedLength) {
                this.fail(CommandError.INVALID_DATA_RECEIVED);
            }

        }
    }

    @Override
    public byte[] encode() {
        return this.request.buildFrame();
    }

    public interface ChecksumListener extends CommandListener {
        void onPacket(@NonNull byte[] packet);
    }
}
