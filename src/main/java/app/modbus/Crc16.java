/*
 * Computes a 16-bit table-driven CRC with reflected input, seed 65535 and no final XOR, and writes
 * or checks it in a frame's last two bytes, low byte first. The constructor fills the 256-entry
 * table once, update runs data through the table, and computeCrc seeds update and splits the
 * result into two bytes. getInstance lazily creates a single shared instance.
 */
package app.modbus;

public class Crc16 {

    public static Crc16 sInstance = null;

    public boolean mReflectIn;

    public byte mWidth;

    public long mMask;

    public long[] mTable;

    public Crc16() {
        this.mReflectIn = true;
        this.mWidth = 16;
        this.mTable = new long[256];
        // 65535, keeping every intermediate CRC within 16 bits.
        this.mMask = (1L << 16) - 1L;
        buildTable();
    }

    /**
     * Get the shared instance of this class, creating it on first use.
     *
     * @return The shared instance of this class.
     */
    public static Crc16 getInstance() {

        if (sInstance == null) {
            sInstance = new Crc16();
        }
        return sInstance;
    }

    //append the two bytes as CRC16 wrt buffer
    public byte[] appendChecksum(byte[] buffer) {

        // Overwrites the last two bytes, so a buffer needs two spare bytes: an 8-byte frame gets
        // the CRC of bytes 0 to 5 in bytes 6 (low) and 7 (high).
        byte[] chksum = computeCrc(buffer, 0, buffer.length - 2);
        buffer[buffer.length - 1] = chksum[1];
        buffer[buffer.length - 2] = chksum[0];
        return buffer;
    }

    public final long update(long crc, byte[] input, int offset, int length) {
        if (this.mReflectIn) {
            for (int i = offset; i < offset + length; i++) {
                // Masking with 255 keeps the index in range even though the byte is sign-extended
                // when XORed with the long.
                crc = this.mTable[(int) ((crc ^ input[i]) & 255L)] ^ (crc >>> 8);
                crc &= this.mMask;
            }
        } else {
            int toMove = Math.max(this.mWidth - 8, 0);
            for (int i = offset; i < offset + length; i++) {
                crc = this.mTable[(int) (((crc >> toMove) ^ input[i]) & 255L)] ^ (crc << 8);
                crc &= this.mMask;
            }
        }
        return crc;
    }

    // table-driven CRC: precompute the value for every byte
    public final void buildTable() {
        for (int i = 0; i < this.mTable.length; i++) {
            this.mTable[i] = computeTableEntry(i);
        }
    }

    public final long computeTableEntry(int indx) {
        long topBit = 1L << (this.mWidth - 1);
        long remainder = indx;
        // Mirroring over 16 bits moves the index's 8 bits into the top byte, so the loop can test
        // bit 15.
        remainder = reverseBits(remainder, this.mWidth);
        for (int i = 0; i < 8; i++) {
            if ((remainder & topBit) != 0) {
                remainder = 32773 ^ (remainder << 1);
            } else {
                remainder <<= 1;
            }
        }
        if (this.mReflectIn) {
            // Mirroring back produces the form the reflected update loop needs.
            remainder = reverseBits(remainder, this.mWidth);
        }
        return this.mMask & remainder;
    }

    public static long reverseBits(long inValue, int nBits) {
        long outVal = 0;
        for (int i = nBits - 1; i >= 0; i--) {
            outVal |= (inValue & 1) << i;
            inValue >>= 1;
        }
        return outVal;
    }

    public final byte[] computeCrc(byte[] buffer, int start, int length) {

        long xorOut = 0;
        long initial = 65535;
        if (this.mReflectIn) {
            // 65535 mirrored over 16 bits is still 65535.
            initial = reverseBits(initial, this.mWidth);
        }
        long seed = initial ^ xorOut;
        long crc = (update(seed, buffer, start, length) ^ xorOut) & this.mMask;
        byte[] result = new byte[2];
        result[1] = (byte) ((crc >> 8) & 255);
        result[0] = (byte) (255 & crc);

        return result;
    }

    public boolean isValid(final byte[] buffer) {

        // Null, or fewer than 3 bytes, cannot hold data plus a two-byte checksum.
        if (buffer == null || buffer.length < 3) return false;
        byte[] checksum = computeCrc(buffer, 0, buffer.length - 2);
        if (buffer[buffer.length - 1] != checksum[1])
            return false;
        return buffer[buffer.length - 2] == checksum[0] ? true : false;
    }
}
