package app.modbus;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Construct modbus request frames
 */

public class ModbusRequest {

    public final int mAddress;
    public final short mQuantity;
    public final FunctionCode mFunction;
    @Nullable
    public final byte[] mPayload;

    /**
     * Requests built from a key never have a payload, so buildFrame always builds a read frame for
     * them.
     */
    public ModbusRequest(RegisterKey key) {
        // offset start address from 1 to 0
        this.mAddress = key.getAddress() - 1;
        this.mQuantity = key.getQuantity();
        this.mFunction = key.getFunctionCode();
        mPayload = null;
    }

    /**
     * Zeros the payload array passed to the write constructor, which is stored by reference.
     */
    public void clear() {

        if (this.mPayload != null) {
            Arrays.fill(this.mPayload, (byte) 0);
        }
    }

    public final byte[] buildReadFrame() {

        // Slave id, function code, 2 address bytes, 2 quantity bytes, then 2 CRC bytes.
        byte[] frame = new byte[8];
        // hard coded slave ID
        frame[0] = 1;

        // Only the holding-register variant gets function code 3; every other value gets 4.
        if (mFunction == FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X) {
            frame[1] = 3;
        } else {
            frame[1] = 4;
        }

        // big endian: higher byte ahead
        frame[2] = (byte) ((this.mAddress >> 8) & 0xFF);
        frame[3] = (byte) (this.mAddress & 0xFF);

        // big endian: higher byte ahead
        frame[4] = (byte) ((this.mQuantity >> 8) & 0xFF);
        frame[5] = (byte) (this.mQuantity & 0xFF);

        // checksum: cyclic redundancy check 16
        Crc16.getInstance()
                .appendChecksum(frame);
        return frame;
    }

    public final byte[] buildWriteFrame(byte[] payload) {

        // 7 header bytes plus payload plus 2 CRC bytes; a 4-byte payload gives a 13-byte frame.
        byte[] frame = new byte[9 + payload.length];

        // hard coded slave ID
        frame[0] = 1;
        // 0x10 for write multiple registers
        frame[1] = 0x10;

        // big endian: higher byte ahead
        frame[2] = (byte) ((this.mAddress >> 8) & 0xFF);
        frame[3] = (byte) (this.mAddress & 0xFF);

        // big endian: higher byte ahead
        frame[4] = (byte) ((this.mQuantity >> 8) & 0xFF);
        frame[5] = (byte) (this.mQuantity & 0xFF);

        // byte count of the payload
        frame[6] = (byte) (payload.length);

        // The byte count is a single byte, so payloads longer than 255 bytes are not represented
        // correctly.
        System.arraycopy(payload, 0, frame, 7, payload.length);

        // checksum: cyclic redundancy check 16
        Crc16.getInstance()
                .appendChecksum(frame);
        return frame;
    }

    /**
     * Converts the stored 0-based address back to the caller's 1-based address.
     */
    public int getStartAddress() {
        return this.mAddress + 1;
    }

    public byte[] buildFrame() {

        // A payload's presence, not mFunction, decides the frame type.
        if (mPayload != null) { // write frame
            return buildWriteFrame(mPayload);
        } else { // read frame
            return buildReadFrame();
        }
    }

    /**
     * Rebuilds the 1-based key, so a key round-trips through the constructor unchanged.
     */
    public RegisterKey toKey() {
        return new RegisterKey(this.mAddress + 1, this.mQuantity, this.mFunction);
    }



    // write multiple registers with payload
    public ModbusRequest(int address, byte[] payload) {

        // offset start address from 1 to 0
        this.mAddress = address - 1;

        // Two bytes per register; an odd trailing byte is sent but not counted in the quantity.
        short shortNum = (short) (payload.length / 2);
        this.mQuantity = shortNum;
        this.mPayload = payload;
        this.mFunction = FunctionCode.MODBUS_WRITE_MULTIPLE_REGISTERS;
    }

    // read multiple registers without payload
    public ModbusRequest(int address, short num, FunctionCode type) {

        this.mAddress = address - 1;
        this.mQuantity = num;
        this.mFunction = type;
        this.mPayload = null;
    }

    public enum FunctionCode {
        MODBUS_READ_HOLDING_REGISTERS_3X,
        MODBUS_READ_REGISTERS_4X,
        MODBUS_WRITE_MULTIPLE_REGISTERS
    }
}
