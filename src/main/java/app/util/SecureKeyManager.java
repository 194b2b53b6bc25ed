/*
 * Decrypts AES/ECB/PKCS5 data with a singleton key taken from a hex string the caller supplies. It
 * falls back to the key stored in GatewayPrefs under "abcd", created with PBKDF2 when missing,
 * combined with device-id bytes. Unlike SecureCipher it has no encrypt method and gets its Context
 * from App.getInstance() rather than holding one. The key is set on the first getKey call and kept
 * for the life of the process.
 */
package app.util;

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

import app.base.App;

public class SecureKeyManager {
    public SecretKey key;
    public static SecureKeyManager instance;

    /**
     * Not tied to any Context; every Android lookup goes through App.getInstance().
     */
    public static synchronized SecureKeyManager getInstance() {
        if (instance == null) {
            instance = new SecureKeyManager();
        }
        return instance;
    }

    /**
     * Follows the same steps as SecureCipher.loadKey and shares its "abcd" entry, so a key
     * generated by either class is loaded by the other.
     */
    public final void loadKey() {
        byte[] keyFromPrefs = GatewayPrefs.getBase64Bytes(App.getInstance(), "abcd");

        String s = "";
        s = s + ViewUtils.toHexString(keyFromPrefs);

        if (keyFromPrefs == null) {
            key = generateKey();
        } else {
            key = new SecretKeySpec(keyFromPrefs, "AES");
        }
        byte[] keyFromPrefsCompositeDeviceKey = combineKeyWithDeviceId(key);

        if (keyFromPrefsCompositeDeviceKey != null && keyFromPrefsCompositeDeviceKey.length > 0) {
            key = new SecretKeySpec(keyFromPrefsCompositeDeviceKey, "AES");
        }
    }

    public final byte[] combineKeyWithDeviceId(SecretKey key1) {
        byte[] keyBytes = key1.getEncoded();
        String deviceId = Settings.System.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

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

    //Decrypt using secured key
    public String decrypt(byte[] encryptedText, String newkey) {
        // Null input returns null before any key is loaded, so newkey is not parsed in that case.
        if (encryptedText == null) {
            return null;
        }
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // newkey is used only while no key is cached. After the first setup, later calls use
            // the cached key whatever newkey they pass.
            cipher.init(Cipher.DECRYPT_MODE, getKey(newkey));
            String testString = new String(cipher.doFinal(encryptedText), "UTF-8");
            return testString;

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


        // Writes to the same "abcd" entry that loadKey here and SecureCipher read back.
        GatewayPrefs.putBytes(App.getInstance(), "abcd", secret2.getEncoded());

        String s = "";
        s = s + ViewUtils.toHexString(secret2.getEncoded());

        return secret2;
    }

    public final SecretKey getKey(String newkey) {
        if (key == null) {
            loadKeyFrom(newkey);
        }
        return key;
    }

    /**
     * The parameter hides the field, hence this.key. When ViewUtils.fromHexString gives null,
     * loadKey's stored-or-generated key is used instead.
     */
    public void loadKeyFrom(String key) {
        byte[] newKey = ViewUtils.fromHexString(key);
        if (newKey != null) {
            this.key = new SecretKeySpec(newKey, "AES");
        } else {
            loadKey();
        }
    }
}
