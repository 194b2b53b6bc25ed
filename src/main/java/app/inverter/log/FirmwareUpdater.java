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
import app.common.RegisterDefinitions;
import app.modbus.ModbusRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Sends a firmware file to the device in steps; each step reports to the callback, which starts
 * the next one: loaded, update ready, data ready, start ready, then header, verify (data), erase,
 * finish and complete. Step commands go to the transfer register 0x7cff that log downloads use,
 * with the step number in the second byte.
 */
public final class FirmwareUpdater {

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
     * 64 registers, 128 bytes of firmware per write.
     */
    public static final int CHUNK_SIZE = 128;

    @Nullable
    public FirmwareUpdateCallback callback;
    public Uri firmwareUri;
    public byte[] firmware;
    public String firmwareVersion = "";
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
            if (bytes.length == 0 || !firmwareVersion.toUpperCase().contains(model)) {
                if (callback != null) callback.onFirmwareParsed(bytes);
            } else {
                parseFirmware(bytes);
            }
        } catch (Exception e) {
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
     * Reads the device's version register and reports both versions.
     */
    public void requestUpdateReady() {
        BleConnection.getInstance().sendCommand(new DataCommand(new ModbusRequest(RegisterDefinitions.versionRegister), new DataCommand.DataListener() {
            @Override
            public void onData(byte[] data, @NonNull ModbusRequest request) {
                if (callback != null) {
                    callback.onVersionRead(firmwareVersion, ByteCodec.toHex(data));
                    callback.onDataReady();
                }
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                fail();
            }
        }));
    }

    public void requestStartUpdate() {
        sendStep(1, new byte[]{0, 0}, () -> callback.onStartReady());
    }

    /**
     * Sends the header with the firmware length.
     */
    public void sendFirmware() {
        if (callback != null) callback.onFirmwareSuccess();
        sendStep(2, ByteCodec.uint32ToBytes(firmware.length), () -> callback.onHeaderSent());
    }

    /**
     * Sends the firmware one chunk after another; the last acknowledged chunk reports onEraseSent.
     */
    public void sendFirmwareVerify() {
        if (offset >= firmware.length) {
            if (callback != null) callback.onEraseSent();
            return;
        }
        int end = Math.min(firmware.length, offset + CHUNK_SIZE);
        // Registers are 16 bits wide, so an odd last chunk is padded with 0xFF.
        byte[] chunk = Arrays.copyOf(Arrays.copyOfRange(firmware, offset, end), (end - offset + 1) / 2 * 2);
        if (chunk.length > end - offset) chunk[chunk.length - 1] = (byte) 0xFF;
        sendStep(3, chunk, () -> {
            offset = end;
            sendFirmwareVerify();
        });
    }

    public void sendFinishCommand() {
        sendStep(4, new byte[]{0, 0}, () -> callback.onFinishSent());
    }

    /**
     * The device restarts after this step, so the connection ends and nothing more is reported.
     */
    public void completeUpdate() {
        sendStep(5, new byte[]{0, 0}, this::reset);
    }

    public void reset() {
        firmware = null;
        offset = 0;
    }

    public void fail() {
        reset();
        if (callback != null) callback.onCancelled();
    }

    public void sendStep(int step, byte[] data, Runnable onDone) {
        byte[] payload = new byte[2 + data.length];
        payload[1] = (byte) step;
        System.arraycopy(data, 0, payload, 2, data.length);
        BleConnection.getInstance().sendCommand(new ResponseCommand(new ModbusRequest(0x7cff, payload), new ResponseCommand.ResponseListener() {
            @Override
            public void onResponse(@NonNull ModbusRequest request) {
                if (callback != null) onDone.run();
            }

            @Override
            public void onFailed(@NonNull CommandError error) {
                fail();
            }
        }));
    }
}
