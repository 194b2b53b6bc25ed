/*
 * Holds one process-wide session key. exchangeKey takes a 16-byte device key, transforms it with
 * the secondary key through NativeCodec, and tells the registered callback whether the result is
 * 16 bytes long.
 */
package app.ble;

import androidx.annotation.NonNull;
import app.base.SignatureCrypto;
import com.solrivex.ble.NativeCodec;

public final class SessionKeyManager {

    public static SessionKeyManager instance = null;

    public interface KeyCallback {
        void onSuccess();
        void onFailure();
    }

    public static SessionKeyManager getInstance() {
        if (instance == null) {
            instance = new SessionKeyManager();
        }
        return instance;
    }

    public transient byte[] key;

    public KeyCallback callback;

    /**
     * A device key of the wrong length leaves key unchanged and reports failure.
     */
    public void exchangeKey(@NonNull byte[] deviceKey) {
        if (deviceKey.length != 16) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        key = deviceKey;
        NativeCodec codec = new NativeCodec();
        byte[] k1 = SignatureCrypto.getSecondaryKey();
        key = codec.k(k1, key);
        if (callback != null) {
            if (key.length == 16) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * Setting a callback also clears the key, so set it before exchangeKey; until an exchange
     * runs, getKey returns null.
     */
    public void setCallback(KeyCallback callback) {
        this.callback = callback;
        key = null;
    }
}
