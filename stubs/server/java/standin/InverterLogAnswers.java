/*
 * Stand-in for the inverter's log files (area blelogs), beside InverterStandIn. The app asks
 * for a file by writing the command 1 and the file's unit code to registers 31999-32000, then pulls it with the
 * one-byte commands: 0x43 gets the header block (file name, NUL, length in ASCII digits, NUL), each 0x06 the next
 * 128-byte block (type 1, block number, its complement, data padded with 0x1A, CRC-16/XMODEM high byte first),
 * and 0x04 alone when all is sent. The files are built from stubs/server/seed/inverter-blelogs.json, by inverter
 * name and unit code: a record count (32 bits, low word first), the column value (16 bits), then the records,
 * each value as wide as "widths" says (the last width repeats; 4-byte values low word first), each record padded
 * with zeros to recordBytes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class InverterLogAnswers {
    static final File SEED = new File("stubs/server/seed/inverter-blelogs.json");
    static final int TRANSFER = 31999, READ_FILE = 1;

    static JsonObject files(InverterStandIn inverter) throws Exception {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        return all.getAsJsonObject(inverter.name).getAsJsonObject("files");
    }

    /** The file asked for by the last write to the transfer registers, or null when none was or it does not exist. */
    static byte[] header(InverterStandIn inverter, byte[] request) throws Exception {
        int[] ask = inverter.holding.get(TRANSFER, 2);
        JsonObject files = files(inverter);
        if (ask == null || ask[0] != READ_FILE || !files.has(String.valueOf(ask[1]))) return null;
        byte[] file = build(files.getAsJsonObject(String.valueOf(ask[1])));
        inverter.memory.put("file", file);
        inverter.memory.put("sent", 0);
        inverter.memory.put("block", 1);
        byte[] info = ("unit" + ask[1] + ".log\0" + file.length + "\0").getBytes(StandardCharsets.US_ASCII);
        return block(0, info);
    }

    static byte[] next(InverterStandIn inverter, byte[] request) {
        byte[] file = (byte[]) inverter.memory.get("file");
        if (file == null) return null;
        int sent = (Integer) inverter.memory.get("sent");
        if (sent >= file.length) {
            inverter.memory.remove("file");
            return new byte[] {0x04};
        }
        int number = (Integer) inverter.memory.get("block");
        inverter.memory.put("sent", sent + 128);
        inverter.memory.put("block", number + 1);
        return block(number, Arrays.copyOfRange(file, sent, Math.min(file.length, sent + 128)));
    }

    /** One 128-byte block as the app's FrameValidator checks it. */
    public static byte[] block(int number, byte[] data) {
        byte[] b = new byte[133];
        Arrays.fill(b, 3, 131, (byte) 0x1A);
        b[0] = 1;
        b[1] = (byte) number;
        b[2] = (byte) (0xFF - (number & 0xFF));
        System.arraycopy(data, 0, b, 3, data.length);
        int crc = 0;
        for (int i = 3; i < 131; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        b[131] = (byte) (crc >> 8);
        b[132] = (byte) crc;
        return b;
    }

    /** A log file from its seed description. */
    public static byte[] build(JsonObject spec) {
        JsonArray records = spec.getAsJsonArray("records");
        JsonArray widths = spec.getAsJsonArray("widths");
        int recordBytes = spec.get("recordBytes").getAsInt();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = records.size();
        out.write(count >> 8);
        out.write(count);
        out.write(count >> 24);
        out.write(count >> 16);
        int columns = spec.get("columns").getAsInt();
        out.write(columns >> 8);
        out.write(columns);
        for (JsonElement r : records) {
            byte[] record = new byte[recordBytes];
            int at = 0;
            JsonArray values = r.getAsJsonArray();
            for (int i = 0; i < values.size(); i++) {
                int width = widths.get(Math.min(i, widths.size() - 1)).getAsInt();
                long v = values.get(i).getAsLong();
                byte[] field = width == 1 ? new byte[] {(byte) v} : width == 2 ? new byte[] {(byte) (v >> 8), (byte) v}
                        : new byte[] {(byte) (v >> 8), (byte) v, (byte) (v >> 24), (byte) (v >> 16)};
                System.arraycopy(field, 0, record, at, width);
                at += width;
            }
            out.write(record, 0, recordBytes);
        }
        return out.toByteArray();
    }
}
