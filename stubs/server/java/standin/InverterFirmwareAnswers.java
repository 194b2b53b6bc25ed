/*
 * Stand-in for the inverter's firmware intake (area blefirmware), beside InverterStandIn. The app writes the command
 * 2 to registers 31999-32000 (take a file; 1 is FileHandler's "send a file"), then each block as one write from
 * 31999: type 1, block number, its complement, 128 bytes, CRC-16/XMODEM high byte first, one byte more to fill the
 * last register. Block 0 carries the file name and its length in ASCII digits, data blocks 1, 2, ... follow, a
 * write of 0x04 (EOT) ends the file and an empty block 0 the session: the file is kept (memory "firmwareFile") and
 * its name becomes the software version (input 2627) that the firmware card reads. A block out of turn or with a
 * bad CRC, or an EOT before the announced length, is refused with a Modbus exception. Blocks stay out of the
 * registers (they would overwrite 32005 and 32062); other writes go on to InverterSettingsAnswers.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class InverterFirmwareAnswers {
    static final int TRANSFER = 31999, TAKE_FILE = 2, SOFTWARE_VERSION = 2627;

    /** A file being taken: its name and length from block 0, the data so far, the next block's number. */
    static class Intake {
        String name;
        int length = -1, next;
        boolean ended;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    static byte[] write(InverterStandIn inverter, byte[] f) throws Exception {
        int start = InverterStandIn.u16(f, 2) + 1, count = f[6] & 0xFF;
        Intake in = (Intake) inverter.memory.get("firmware");
        if (start != TRANSFER || in == null || count == 4) {
            byte[] reply = InverterSettingsAnswers.write(inverter, f);
            if (start == TRANSFER && count == 4 && InverterStandIn.u16(f, 7) == TAKE_FILE) inverter.memory.put("firmware", new Intake());
            return reply;
        }
        byte[] b = Arrays.copyOfRange(f, 7, 7 + count);
        if (count == 2 && b[0] == 4 && in.length >= 0 && in.data.size() >= in.length) {
            in.ended = true;
            return Arrays.copyOf(f, 6);
        }
        // the CRC as the log blocks carry it
        byte[] expected = InverterLogAnswers.block(b[1] & 0xFF, Arrays.copyOfRange(b, 3, 131));
        if (count != 134 || b[0] != 1 || (b[1] & 0xFF) + (b[2] & 0xFF) != 0xFF || b[131] != expected[131] || b[132] != expected[132]
                || (b[1] & 0xFF) != (in.ended ? 0 : in.next & 0xFF)) {
            return InverterStandIn.exception(f, 3);
        }
        if (in.ended) {
            byte[] file = Arrays.copyOf(in.data.toByteArray(), in.length);
            inverter.memory.put("firmwareFile", file);
            inverter.memory.remove("firmware");
            inverter.input.setText(SOFTWARE_VERSION, 15, in.name);
        } else if (in.next == 0) {
            String[] header = new String(b, 3, 128, StandardCharsets.US_ASCII).split("\0");
            in.name = header[0];
            in.length = Integer.parseInt(header[1]);
        } else {
            in.data.write(b, 3, 128);
        }
        in.next++;
        return Arrays.copyOf(f, 6);
    }
}
