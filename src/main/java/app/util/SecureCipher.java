/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using a key held by a
 * process-wide singleton. getKey builds the key on first use. initKey first tries the ANDROID_ID
 * bytes padded to 16 bytes. Only when that id is null does loadKey take the key stored
 * Base64-encoded under "abcd" in GatewayPrefs, creating and storing a PBKDF2-derived one if
 * absent, then combining it with device-id bytes. Once set, the key serves every later call, and
 * failures are printed and returned as null.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureCipher {
    /**
     * Cached after the first getKey; nothing here clears it, so a later change of context does not
     * rebuild it.
     */
    public SecretKey key;
    public Context context;
    public static SecureCipher instance;

    /**
     * The instance is created once, but its context is replaced on every call, so any later key
     * lookup uses the context passed most recently.
     */
    public static synchronized SecureCipher getInstance(Context context) {
        if (instance == null) {
            instance = new SecureCipher();
        }
        instance.context = context;
        return instance;
    }

    public final void loadKey() {
        // Reads through gatewayPrefs, so GatewayPrefs.init must already have run.
        byte[] keyFromPrefs = GatewayPrefs.getBase64Bytes(context.getApplicationContext(), "abcd");

        String s = "";
        s = s + ViewUtils.toHexString(keyFromPrefs);

        if (keyFromPrefs == null) {
            key = generateKey();
        } else {
            key = new SecretKeySpec(keyFromPrefs, "AES");
        }
        // Runs for both the stored and the freshly generated key. When ANDROID_ID is null the
        // plain key is kept.
        byte[] keyFromPrefsCompositeDeviceKey = combineKeyWithDeviceId(key);

        if (keyFromPrefsCompositeDeviceKey != null && keyFromPrefsCompositeDeviceKey.length > 0) {
            key = new SecretKeySpec(keyFromPrefsCompositeDeviceKey, "AES");
        }
    }

    /**
     * Returns the key bytes followed by the bytes of deviceId.substring(3, 3), or null when
     * ANDROID_ID is null.
     */
    public final byte[] combineKeyWithDeviceId(SecretKey key1) {
        byte[] keyBytes = key1.getEncoded();
        String deviceId = Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        if (deviceId == null) {
            return null;
        }

        byte[] deviceIdBytes = deviceId.substring(3, 3).getBytes();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(keyBytes);
            outputStream.write(deviceIdBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputStream.toByteArray();
    }

    /**
     * Returns null for null input and for every failure, including a wrong key or corrupted data
     * (BadPaddingException), so a null result does not tell which case happened.
     */
    public String decrypt(byte[] encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            // Decoded as UTF-8 to match the encoding encrypt uses.
            String result = new String(cipher.doFinal(encryptedText), "UTF-8");
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null text raises NullPointerException inside the try; the catch turns it into a null
     * result like any other failure.
     */
    public byte[] encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] encryptedBytes = cipher.doFinal(text.getBytes("UTF-8"));
            return encryptedBytes;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final byte[] getDeviceIdBytes() {
        String deviceId = null;
        deviceId = Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        if (deviceId == null) {
            return null;
        }

        byte[] deviceIdBytes = deviceId.getBytes();

        // Pad the device id up to 16 bytes with its own leading characters
        if (deviceIdBytes.length < 16) {
            // Example: a 12-byte id gives pad 4, so its first 4 characters are appended and
            // "abcdefghijkl" becomes "abcdefghijklabcd".
            int pad = 16 - deviceIdBytes.length;
            String padString = deviceId.substring(0, pad);
            byte[] padBytes = padString.getBytes();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                outputStream.write(deviceIdBytes);
                outputStream.write(padBytes);
                deviceIdBytes = outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                deviceIdBytes = null;
            }
        }
        // An id of 16 bytes or more is returned unchanged. Cipher.init accepts only 16, 24 or
        // 32-byte AES keys, so any other length makes encrypt and decrypt return null.
        return deviceIdBytes;
    }

    /**
     * Derives a 256-bit (32-byte) key by PBKDF2 with HMAC-SHA1 over Build.MODEL, using a fresh
     * random 16-byte salt and 1000 iterations. The salt is not kept, so the same key cannot be
     * derived again. It lasts only because its bytes are stored under "abcd" before returning.
     */
    public final SecretKey generateKey() {
        char[] password = Build.MODEL.toCharArray();
        SecretKeyFactory factory = null;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2withHmacSHA1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        KeySpec spec = new PBEKeySpec(password, salt, 1000, 256); // AES-256
        SecretKey secret = null;
        try {
            secret = factory.generateSecret(spec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        SecretKey secret2 = new SecretKeySpec(secret.getEncoded(), "AES");
        GatewayPrefs.putBytes(context.getApplicationContext(), "abcd", secret2.getEncoded());

        String s = "";
        s = s + ViewUtils.toHexString(secret2.getEncoded());

        return secret2;
    }

    public final SecretKey getKey() {
        // Every path through initKey that returns normally leaves key non-null, so this setup runs
        // once per process.
        if (key == null) {
            initKey();
        }
        return key;
    }

    public void initKey() {
        // Device-id bytes take precedence over the stored key; loadKey runs only when ANDROID_ID
        // is null.
        byte[] keyFromPrefsCompositeDeviceKey = getDeviceIdBytes();

        if (keyFromPrefsCompositeDeviceKey != null) {
            key = new SecretKeySpec(keyFromPrefsCompositeDeviceKey, "AES");
        } else {
            loadKey();
        }
    }
}
