/*
 * Recovers key material bundled as raw resources. Each resource holds Base64 text that is
 * AES-decrypted with a key cut from the SHA-1 hash of the app's signing certificate.
 * getSecondaryKey returns that plaintext directly, while getDerivedKey cuts it to 16 bytes and
 * passes it through NativeCodec. A package signed with a different certificate computes a
 * different key and so gets different bytes. A TransportException from crypt makes both getters
 * return null.
 */
package app.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import app.ble.DimenResIds;

import app.ble2.TransportException;

import com.solrivex.ble.NativeCodec;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SignatureCrypto {

    public static byte[] getSecondaryKey(){
        try {
            byte[] rawKey = readRawResource( DimenResIds.secondaryKeyData);
            byte[] encrypted = Base64.decode(rawKey, Base64.DEFAULT);
            return  crypt(encrypted, Cipher.DECRYPT_MODE);
        } catch (TransportException ex){
            return null;
        }
    }

    public static byte[] getDerivedKey(){
        try {
            byte[] rawKey = readRawResource(DimenResIds.derivedKeyData);
            byte[] encrypted = Base64.decode(rawKey, Base64.DEFAULT);
            byte[] decrypted = crypt(encrypted, Cipher.DECRYPT_MODE);
            // Keeps the first 16 bytes of the plaintext, zero-filling if it is shorter, before
            // handing them to NativeCodec.
            decrypted = Arrays.copyOf(decrypted, 16);
            NativeCodec hs = new NativeCodec();
            byte[] key = hs.l(decrypted);
            return key;
        } catch (TransportException ex){
            return null;
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read() call. Returns null on
     * IOException.
     */
    public static byte[] readRawResource(final int id) {
        byte[] buffer = null;
        try (final InputStream io = App.getInstance().getResources().openRawResource(id)) {
            buffer = new byte[io.available()];
            io.read(buffer);
        } catch (final IOException ex) {
            return null;
        }
        return buffer;
    }

    // SHA-1 of the last signing certificate of this app
    public static byte[] getSignatureHash(){


        byte[] signatureBytes = null;
        final Context context = App.getInstance();
        final PackageManager pm = context.getPackageManager();
        final PackageInfo packageInfo;

        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (final PackageManager.NameNotFoundException ex) {
            return null;
        }

        final Signature[] signatures = packageInfo.signatures;
        if(signatures == null || signatures.length == 0){
            return null;
        }
        // Hashes the last entry of the signatures array; with a single signer this is the only
        // certificate.
        final Signature signature = signatures[signatures.length-1];
        signatureBytes = signature.toByteArray();

        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (final NoSuchAlgorithmException ex) {
            return null;
        }
        messageDigest.update(signatureBytes);
        return messageDigest.digest();

    }

    /**
     * Serves both directions, with mode being a Cipher constant such as DECRYPT_MODE. The key is
     * recomputed from the certificate on every call.
     */
    public static byte[] crypt(byte[] input, int mode) throws TransportException {
        try {
            byte[] rawKey = getSignatureHash();
            // Without a certificate hash there is no key, so the call fails before any cipher is
            // built.
            if (rawKey == null) throw new TransportException("Unable to get raw key.");
            // SHA-1 gives 20 bytes; keeping the first 16 makes an AES-128 key.
            rawKey = Arrays.copyOf(rawKey, 16);
            final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            // With NoPadding the input length must be a multiple of 16 bytes. Otherwise doFinal
            // throws IllegalBlockSizeException, which is rethrown below.
            final Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, skeySpec);
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException ex) {
            // Every crypto failure is wrapped in TransportException, so callers handle a single
            // checked type.
            throw new TransportException(ex);
        }
    }


}
