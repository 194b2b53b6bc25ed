package app.transfer;

/**
 * Checks one file-transfer block: type byte, block number, its complement, the data and a
 * big-endian CRC-16 (polynomial 0x1021, start 0) over the data.
 */
public final class FrameValidator {

    public static boolean isValid(byte[] frame) {
        // Type, block number, complement and two CRC bytes make the five-byte minimum; the data
        // may be empty.
        if (frame == null || frame.length < 5) return false;
        // block number and its complement add up to 0xFF
        if (((frame[1] & 0xFF) + (frame[2] & 0xFF)) != 0xFF) return false;
        int crc = 0;
        // The data runs from index 3 to just before the last two bytes; empty data needs CRC bytes
        // 0 and 0.
        for (int i = 3; i < frame.length - 2; i++) {
            crc ^= (frame[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return (frame[frame.length - 2] & 0xFF) == (crc >> 8)
                && (frame[frame.length - 1] & 0xFF) == (crc & 0xFF);
    }
}
