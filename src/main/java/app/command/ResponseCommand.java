/*
 * Treats a decrypted frame as an acknowledgement: AesCodec.validateResponse compares it with the
 * request, and the listener gets either that error through onFailed or onResponse with the
 * request.
 */
package app.command;

import androidx.annotation.NonNull;

import app.ble.CommandError;
import app.modbus.AesCodec;
import app.modbus.ModbusRequest;

public final class ResponseCommand extends FramedCommand {

    public ResponseCommand(@NonNull ModbusRequest request, @NonNull ResponseListener listener) {
        super(request, listener);
    }

    @Override
    public void processPacket(@NonNull byte[] packet) {
        // Packets of 5 bytes or fewer hold only header and check bytes, so they fail without being
        // validated.
        if (packet.length > 5) {
            CommandError error = AesCodec.validateResponse(packet, this.request);
            if (error != null) {
                this.fail(error);
            } else {
                this.state = CommandState.PROCESSED;
                ((ResponseListener)this.listener).onResponse(this.request);
            }
        } else {
            this.fail(CommandError.INVALID_DATA_RECEIVED);
        }

    }

    public interface ResponseListener extends CommandListener {
        void onResponse(@NonNull ModbusRequest request);
    }
}
