package app.modbus;

import androidx.annotation.Nullable;

import app.ble.CommandError;
import app.ble2.InvalidDataException;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCodec {
    @Nullable
    public static byte[] decrypt(byte[] source, byte[] key) {

        byte[] decByte = null;
        try {

            Cipher cipher_dec = Cipher.getInstance("AES/ECB/NoPadding");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            cipher_dec.init(Cipher.DECRYPT_MODE, keySpec);
            decByte = cipher_dec.doFinal(source);
        } catch (Exception ex) {
            decByte = null;
        }

        return decByte;
    }

    /**
     * Returns null when the reply is acceptable, otherwise the error to report.
     */
    public static CommandError validateResponse(byte[] buffer, ModbusRequest originalRequest) {

        boolean valid = true;
        // Modbus header: 1 byte address, 1 byte function code
        final Crc16 crc16 = Crc16.getInstance();

        if (crc16.isValid(buffer) == false) {
            valid = false;
        } else if (buffer.length <= 3) {
            // A CRC-valid reply of exactly 3 bytes is accepted with no further checks; isValid
            // rejects anything shorter.
            valid = true;
        } else if (originalRequest.toKey().getFunctionCode()
                == ModbusRequest.FunctionCode.MODBUS_WRITE_MULTIPLE_REGISTERS) {
            // special handling for Modbus write request
            // if origFuncCode == 0x10, then there should be at least 8 bytes

            //
            // Modbus header: 1 byte address, 1 byte function code
            if ((buffer[1] & 0xFF) != 0x10) {
                // any other function code in the reply carries an error code
                valid = false;
                // Length is at least 4 here, so index 2 exists.
                final byte errorCode = buffer[2];

                return CommandError.fromCode(errorCode);
            }
            // Modbus header: 1 byte address, 1 byte function code
            // 2 bytes, write start address, 2 bytes number of register written
            // in total, 6 bytes
            if (buffer.length < 8) {
                // 8 is those 6 bytes plus the 2 CRC bytes.
                valid = false;
            }
        }

        return valid
                ? null
                : CommandError.INVALID_DATA_RECEIVED;
    }

    /**
     * Decrypt data received
     * <p>
     * [out]:	decrypted data
     * [in]:	encrypted data received via BLE
     *
     * @param aesKey key
     * @return decrypted data without padding bytes
     * @throws InvalidDataException if key is wrong or data is corrupted
     */
    public static byte[] decryptFrame(final byte[] buffer, final byte[] aesKey)
            throws InvalidDataException {

        if (buffer == null || buffer.length < 7)
            throw new InvalidDataException();

        // [0] value: 0x69; [1-2] packet length; [3] padding
        // AES128 results can be at multiples of 16 bytes
        //

        byte value = buffer[0];
        if (value != 'i') {
            throw new InvalidDataException();
        }

        // NOTE: big endian convension of the microprocessor (or high byte first)

        int HH = (buffer[1] & 0xFF) << 0x08;
        int LL = buffer[2] & 0xFF;
        // Bytes 0x00 0x14 give 20. Values above 0x7FFF turn negative in the short and fail the
        // size check below.
        short packetLength = (short) (HH + LL);
        byte paddingBytes = buffer[3];

        byte[] encrypted = Arrays.copyOfRange(buffer, 4, buffer.length);
        int encrypedSize = encrypted.length;
        // Length 20 with padding 12 needs exactly 32 encrypted bytes, a multiple of 16 as decrypt
        // requires.
        int expectedSize = packetLength + paddingBytes;
        if (encrypedSize != expectedSize) {
            throw new InvalidDataException();
        }

        // AES decryption
        final byte[] decrypted = AesCodec.decrypt(encrypted, aesKey);
        if (decrypted == null || decrypted.length != expectedSize) {

            throw new InvalidDataException();
        }

        // remove padding bytes
        //
        final byte[] dataBytes = Arrays.copyOfRange(decrypted, 0, decrypted.length - paddingBytes);

        // The full plaintext, padding included, is zeroed once the trimmed copy is taken.
        Arrays.fill(decrypted, (byte) 0);

        return dataBytes;
    }


    public static byte[] encryptFrame(final byte[] data, final byte[] aesKey)
            throws InvalidDataException {

        // padding requires for encryption
        // padding bytes fill 0xFF value
        int contentBytes = 0;
        int paddingBytes = 0;
        // Always adds 1 to 16 padding bytes: 10 bytes become 16, and 16 bytes become 32.
        int totalBytes = data.length + (16 - data.length % 16);

        byte[] plaintext = new byte[totalBytes];
        for (int i = 0; i < totalBytes; i++) {
            if (i < data.length) {
                plaintext[i] = data[i];
                contentBytes += 1;
            } else {
                plaintext[i] = (byte) (0xFF);
                paddingBytes += 1;
            }
        }

        // data is wiped out
        //
        Arrays.fill(data, (byte) 0);

        // AES encryption
        //
        byte[] encrypted = AesCodec.encrypt(plaintext, aesKey);
        Arrays.fill(plaintext, (byte) 0);

        if (encrypted == null) {
            throw new InvalidDataException();
        }

        // [0] value: 0x69; [1-2] packet length; [3] padding
        //
        byte[] result0 = new byte[4 + totalBytes];
        result0[0] = (byte) ('i');
        result0[1] = (byte) (0x00);

        // write the length of content bytes (no padding or header)
        //
        result0[2] = (byte) (contentBytes - 4);

        // writing padding length
        result0[3] = (byte) (paddingBytes + 4);

        // Copy the encrypted payload data
        System.arraycopy(encrypted, 0, result0, 4, totalBytes);

        return result0;
    }

    /**
     * Encrypt data to send
     *
     * @param data non-encrypted data to send
     * @param key  AES key
     * @return encrypted data of the same length as the input, or null
     */
    @Nullable
    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

            // PKCS5 appends one extra block. ECB encrypts each block independently, so truncating
            // to data.length leaves what a NoPadding cipher would give, provided the length is a
            // multiple of 16 as encryptFrame ensures.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            byte[] data0 = cipher.doFinal(data);
            encrypted = new byte[data.length];
            System.arraycopy(data0, 0, encrypted, 0, encrypted.length);

        } catch (Exception ex) {

            encrypted = null;
        }
        return encrypted;
    }
}
