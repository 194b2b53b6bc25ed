/*
 * Reads a decrypted, CRC-checked frame as data: strips the 3 header bytes and 2 check bytes and
 * passes the rest, with the original request, to the listener.
 */
package app.command;

import androidx.annotation.NonNull;

import app.ble.CommandError;
import app.modbus.ModbusRequest;

import java.util.Arrays;

public final class DataCommand extends FramedCommand {
    public DataCommand(@NonNull ModbusRequest request, @NonNull DataListener listener) {
        super(request, listener);
    }

    @Override
    public void processPacket(byte[] packet) {
        if (packet.length > 5) {
            this.state = CommandState.PROCESSED;
            // For a 9-byte packet this copies indices 3 to 6, four data bytes; the decrypted
            // packet is then zeroed, so only the copy survives.
            byte[] data = Arrays.copyOfRange(packet, 3, packet.length - 2);
            Arrays.fill(packet, (byte)0);
            ((DataListener)this.listener).onData(data, this.request);
        } else {
            this.fail(CommandError.INVALID_DATA_RECEIVED);
        }

    }

    public interface DataListener extends CommandListener {
        void onData(byte[] data, @NonNull ModbusRequest request);
    }
}
