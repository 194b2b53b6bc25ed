package app.inverter.log;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.command.DataCommand;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Sends a firmware file to the device in steps; each step reports to the callback, which starts
 * the next one: loaded, update ready, data ready, start ready, then header, verify (data), erase,
 * finish and complete. Every step is a write to the transfer register 0x7cff that log downloads
 * use: the sending half of FileTransfer's blocks, each acknowledged by the write's reply.
 */
public final class FirmwareUpdater {

    /**
     * Each method marks a finished step. The host answers by calling the next step's method, so
     * nothing advances without it.
     */
    public interface FirmwareUpdateCallback {
        void showError(@NonNull String message);

        void onVersionRead(@NonNull String newVersion, @NonNull String oldVersion);

        void onDataReady();

        void onStartReady();

        void onFirmwareSuccess();

        void onFirmwareParsed(@Nullable byte[] firmwareBytes);

        void onFinishSent();

        void onHeaderSent();

        void onEraseSent();

        void onFirmwareLoaded();

        void onCancelled();
    }

    /**
     * 128 bytes of firmware per block.
     */
    public static final int CHUNK_SIZE = 128;

    /**
     * While null, acknowledged steps run nothing further and the sequence stops.
     */
    @Nullable
    public FirmwareUpdateCallback callback;
    public Uri firmwareUri;
    public byte[] firmware;
    public String firmwareVersion = "";
    public String oldVersion = "";
    /**
     * Byte index of the next data chunk; the block number is offset / 128 + 1.
     */
    public int offset;

    public void setFirmwareUri(Uri uri) {
        this.firmwareUri = uri;
    }

    /**
     * Reads the whole file. The version is the file name without extension; a name that does not
     * carry the connected model's short name is handed back through onFirmwareParsed so the user
     * can decide.
     */
    public void loadFirmware(@NonNull Context context) {
        try {
            DocumentFile file = DocumentFile.fromSingleUri(context, firmwareUri);
            String name = file == null || file.getName() == null ? "" : file.getName();
            int dot = name.lastIndexOf('.');
            // A leading dot or no dot keeps the whole name; for ABC_1.2.bin the version is
            // ABC_1.2.
            firmwareVersion = dot > 0 ? name.substring(0, dot) : name;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = context.getContentResolver().openInputStream(firmwareUri)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            byte[] bytes = out.toByteArray();
            String model = DeviceStatus.getInstance().connectionState.getShortName();
            // Only the version is upper-cased, so the match holds when the model's short name is
            // given in upper case. An empty file also goes back to the callback, and parseFirmware
            // then cancels.
            if (bytes.length == 0 || !firmwareVersion.toUpperCase().contains(model)) {
                if (callback != null) callback.onFirmwareParsed(bytes);
            } else {
                parseFirmware(bytes);
            }
        } catch (Exception e) {
            // A null message becomes the text null.
            if (callback != null) callback.showError("" + e.getMessage());
        }
    }

    public void parseFirmware(@Nullable byte[] firmwareBytes) {
        if (firmwareBytes == null || firmwareBytes.length == 0) {
            if (callback != null) callback.onCancelled();
            return;
        }
        firmware = firmwareBytes;
        offset = 0;
        if (callback != null) callback.onFirmwareLoaded();
    }

    /**
     * Reads the device's software version as the firmware card does (StatusViewModel's block, its
     * third line) and keeps it for the version dialog at the end.
     */
    public void requestUpdateReady() {
        // 0x4b registers are 150 bytes; bytes 90 to 119 are registers 45 to 59. A reply under 90
        // bytes throws in copyOfRange.
        BleConnection.getInstance().sendCommand(new DataCommand(new ModbusRequest(new RegisterKey(0xA16, (short) 0x4b, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X)), new DataCommand.DataListener() {
            @Override
            public void onData(byte[] data, @NonNull ModbusRequest request) {
                oldVersion = ByteCodec.readCString(Arrays.copyOfRange(data, 90, 120));
                if (callback != null) callback.onDataReady();
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                fail();
            }
        }));
    }

    /**
     * Command 2 on the transfer register: the device takes a file (command 1, FileHandler's, makes
     * it send one).
     */
    public void requestStartUpdate() {
        sendStep(new byte[]{0, 2, 0, 0}, () -> callback.onStartReady());
    }

    /**
     * Sends block 0: the file name and its length in ASCII digits, as FileTransfer reads a header.
     */
    public void sendFirmware() {
        if (callback != null) callback.onFirmwareSuccess();
        offset = 0;
        // For ABC_1.2 and 1000 bytes, the header is 13 bytes: ABC_1.2, NUL, 1000, NUL. It must fit
        // in 128 bytes or sendBlock throws.
        sendBlock(0, (firmwareVersion + "\0" + firmware.length + "\0").getBytes(), () -> callback.onHeaderSent());
    }

    /**
     * Sends the firmware in blocks 1, 2, ... of 128 bytes; after the last acknowledged one reports
     * onEraseSent.
     */
    public void sendFirmwareVerify() {
        if (offset >= firmware.length) {
            if (callback != null) callback.onEraseSent();
            return;
        }
        // 300 bytes go as three blocks. Block 1 holds bytes 0 to 127 and block 2 holds 128 to 255.
        // Block 3 holds 256 to 299, padded with 84 bytes of 0x1A.
        int end = Math.min(firmware.length, offset + CHUNK_SIZE);
        sendBlock(offset / CHUNK_SIZE + 1, Arrays.copyOfRange(firmware, offset, end), () -> {
            // The offset advances only after the acknowledgement, so a failed block is not counted
            // as sent.
            offset = end;
            sendFirmwareVerify();
        });
    }

    /**
     * EOT (0x04): the file is complete.
     */
    public void sendFinishCommand() {
        sendStep(new byte[]{0x04, 0}, () -> callback.onFinishSent());
    }

    /**
     * An empty block 0 ends the session; the device then runs the new firmware.
     */
    public void completeUpdate() {
        sendBlock(0, new byte[0], () -> {
            callback.onVersionRead(firmwareVersion, oldVersion);
            reset();
        });
    }

    public void reset() {
        firmware = null;
        offset = 0;
    }

    public void fail() {
        reset();
        if (callback != null) callback.onCancelled();
    }

    /**
     * One block as FrameValidator checks it: type 1, number, its complement, 128 bytes (block 0
     * padded with zeros, data with 0x1A), CRC-16 (0x1021, start 0) high byte first; one byte more
     * fills the last register.
     */
    public void sendBlock(int number, byte[] data, Runnable onDone) {
        // 134 bytes, or 67 registers: three header bytes, 128 data bytes, two CRC bytes and one
        // pad byte that stays zero.
        byte[] block = new byte[CHUNK_SIZE + 6];
        // Data longer than 128 bytes throws in the copy below.
        Arrays.fill(block, 3, CHUNK_SIZE + 3, number == 0 ? 0 : (byte) 0x1A);
        block[0] = 1;
        // The number is kept to its low byte, so block 256 goes out as 0.
        block[1] = (byte) number;
        // Block 1 carries 0xFE, block 0 carries 0xFF.
        block[2] = (byte) ~number;
        System.arraycopy(data, 0, block, 3, data.length);
        int crc = 0;
        // Only the 128 data bytes enter the CRC, not the three header bytes.
        for (int i = 3; i < CHUNK_SIZE + 3; i++) {
            crc ^= (block[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        block[CHUNK_SIZE + 3] = (byte) (crc >> 8);
        block[CHUNK_SIZE + 4] = (byte) crc;
        sendStep(block, onDone);
    }

    public void sendStep(byte[] payload, Runnable onDone) {
        BleConnection.getInstance().sendCommand(new ResponseCommand(new ModbusRequest(0x7cff, payload), new ResponseCommand.ResponseListener() {
            @Override
            public void onResponse(@NonNull ModbusRequest request) {
                // The step lambdas call callback without a check; this guard keeps them from
                // running with none set.
                if (callback != null) onDone.run();
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                // Any failed step drops the firmware and cancels the whole update.
                fail();
            }
        }));
    }
}
