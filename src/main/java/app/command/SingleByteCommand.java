/*
 * Sends a single command byte and reads a reply whose first byte picks its total size. A type 4
 * reply is one byte passed on as is; the other known types must pass FrameValidator and lose 3
 * leading and 2 trailing bytes before reaching the listener.
 */
package app.command;

import androidx.annotation.NonNull;

import app.ble.CommandError;
import app.transfer.FrameValidator;

import java.util.Arrays;

public final class SingleByteCommand extends Command {
    public final byte commandId;
    public byte[] data;

    public SingleByteCommand(byte commandId, @NonNull SingleByteListener listener) {
        super(listener);
        this.commandId = commandId;
    }

    @Override
    public void receive(@NonNull byte[] responseData) {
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

        } else {
            byte responseType = this.data[0];
            int length = this.getExpectedLength(responseType);
            // Shorter data waits for further chunks; the expected length is taken again from the
            // first byte on each call.
            if (this.data.length == length) {
                if (responseType == 4) {
                    this.state = CommandState.PROCESSED;
                    ((SingleByteListener)this.listener).onPacket(this.data);
                } else {

                    if (FrameValidator.isValid(this.data)) {
                        this.state = CommandState.PROCESSED;
                        ((SingleByteListener)this.listener).onPacket(Arrays.copyOfRange(this.data, 3, this.data.length - 2));
                    } else {
                        this.fail(CommandError.INVALID_DATA_RECEIVED);
                    }

                }
            } else if (this.data.length > length) {
                this.fail(CommandError.INVALID_DATA_RECEIVED);
            }

        }
    }

    @Override
    public byte[] encode() {
        byte[] request = new byte[]{this.commandId};
        return request;
    }

    /**
     * Type 1 expects 133 bytes, leaving 128 after the 5 framing bytes, and type 2 expects 1029,
     * leaving 1024. Any other type except 4 gives 0, so the received data, already longer, fails
     * at once.
     */
    public int getExpectedLength(byte type) {
        if (type == 1) {
            return 133;
        } else if (type == 2) {
            return 1029;
        } else {
            return type == 4 ? 1 : 0;
        }
    }

    public interface SingleByteListener extends CommandListener {
        void onPacket(@NonNull byte[] packet);
    }
}
