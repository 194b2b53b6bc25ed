/*
 * Wraps requests and responses in an encrypted frame using the session key from SessionKeyManager.
 * encode appends a 4-byte counter to the request frame before encrypting it; receive gathers
 * chunks, reads a 4-byte header to learn the full size, decrypts once that size is reached, checks
 * the CRC and passes the plain packet to processPacket in the subclass. The counter is a static
 * field shared by every instance and raised by one for each response that passes the checks, so
 * the next request carries the new value.
 */
package app.command;

import androidx.annotation.NonNull;

import app.ble.CommandError;
import app.ble.SessionKeyManager;
import app.base.ByteCodec;
import app.ble2.InvalidDataException;
import app.modbus.AesCodec;
import app.modbus.Crc16;
import app.modbus.ModbusRequest;

import java.util.Arrays;

public abstract class FramedCommand extends Command {
    public final ModbusRequest request;
    public FrameBuffer buffer;

    public FramedCommand(@NonNull ModbusRequest request, @NonNull CommandListener listener) {
        super(listener);
        this.request = request;
    }

    /**
     * Static, so all framed commands share one count; it starts at 1 and nothing here resets it.
     */
    public static long responseCount = 1L;

    @Override
    public final void receive(@NonNull byte[] responseData) {
        // A new FrameBuffer marks the header as unread with a payload length of -1; later chunks
        // are appended to its data.
        if (this.buffer == null) {
            this.buffer = new FrameBuffer();
            FrameBuffer.setData(this.buffer, responseData);
        } else {

            byte[] newArray = new byte[responseData.length + FrameBuffer.getData(this.buffer).length];
            System.arraycopy(FrameBuffer.getData(this.buffer), 0, newArray, 0, FrameBuffer.getData(this.buffer).length);
            System.arraycopy(responseData, 0, newArray, FrameBuffer.getData(this.buffer).length, responseData.length);
            FrameBuffer.setData(this.buffer, newArray);
        }

        if (FrameBuffer.getData(buffer) == null) {
            this.fail(CommandError.INVALID_DATA_RECEIVED);
        } else {
            // Header: marker byte 105, 16-bit payload length, extra length byte
            if (FrameBuffer.getData(buffer).length >= 4 && FrameBuffer.getPayloadLength(buffer) == -1) {
                if (FrameBuffer.getData(buffer)[0] != 105) {
                    this.fail(CommandError.INVALID_DATA_RECEIVED);
                    return;
                }

                // Bytes 1 and 2 form a big-endian length: 0x00 followed by 0x20 gives 32.
                FrameBuffer.setPayloadLength(buffer, (short)(((255 & FrameBuffer.getData(this.buffer)[1]) << 8) + (255 & FrameBuffer.getData(this.buffer)[2])));
                FrameBuffer.setExtraLength(buffer, FrameBuffer.getData(this.buffer)[3]);
            }

            if (FrameBuffer.getPayloadLength(buffer) != -1) {
                // Frame size is payload plus extra length plus the 4 header bytes; with 32 and 16
                // the frame is complete at 52 bytes, a shorter buffer waits and a longer one
                // fails.
                if (FrameBuffer.getPayloadLength(buffer) + FrameBuffer.getExtraLength(buffer) + 4 == FrameBuffer.getData(buffer).length) {
                    try {
                        byte[] decryptedData = AesCodec.decryptFrame(FrameBuffer.getData(this.buffer), SessionKeyManager.getInstance().getKey());
                        if (decryptedData.length > 5 && Crc16.getInstance().isValid(decryptedData)) {
                            // Raised before processPacket, so a request encoded from inside the
                            // listener callback already carries the new value.
                            responseCount += 1L;
                            this.processPacket(decryptedData);
                            return;
                        }

                        this.fail(CommandError.INVALID_DATA_RECEIVED);
                    } catch (InvalidDataException invalidDataException) {
                        this.fail(CommandError.ERROR_WHILE_PARSING_RESPONSE);
                    }

                } else if (FrameBuffer.getPayloadLength(buffer) + FrameBuffer.getExtraLength(buffer) + 4 < FrameBuffer.getData(this.buffer).length) {
                    this.fail(CommandError.INVALID_DATA_RECEIVED);
                }
            }
        }
    }

    @Override
    public final byte[] encode() {
        byte[] request = this.request.buildFrame();

        try {
            byte[] newRequest = new byte[request.length + 4];
            System.arraycopy(request, 0, newRequest, 0, request.length);
            // The unencrypted frame is overwritten with zeros once copied, so only newRequest
            // still holds it.
            Arrays.fill(request, (byte)0);
            byte[] newRequestCounter = ByteCodec.uint32ToBytes(responseCount);
            System.arraycopy(newRequestCounter, 0, newRequest, request.length, newRequestCounter.length);

            return AesCodec.encryptFrame(newRequest, SessionKeyManager.getInstance().getKey());
        } catch (InvalidDataException exception) {
            // Returns null instead of a frame when encryption throws.
            return null;
        }
    }

    public abstract void processPacket(byte[] packet);

    /**
     * Holds the bytes received so far and the header fields read from them; -1 in both length
     * fields means the header is not parsed yet.
     */
    public static class FrameBuffer {
        public byte[] data;
        public short payloadLength;
        public byte extraLength;

        public FrameBuffer() {
            this.payloadLength = -1;
            this.extraLength = -1;
        }

        public static byte[] getData(FrameBuffer buffer) {
            return buffer.data;
        }

        public static byte[] setData(FrameBuffer buffer, byte[] value) {
            return buffer.data = value;
        }

        public static short getPayloadLength(FrameBuffer buffer) {
            return buffer.payloadLength;
        }

        public static short setPayloadLength(FrameBuffer buffer, short value) {
            return buffer.payloadLength = value;
        }

        public static byte getExtraLength(FrameBuffer buffer) {
            return buffer.extraLength;
        }

        public static byte setExtraLength(FrameBuffer buffer, byte value) {
            return buffer.extraLength = value;
        }
    }
}
