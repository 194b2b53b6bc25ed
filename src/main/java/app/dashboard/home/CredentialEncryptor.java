package app.dashboard.home;

import android.util.Base64;

import app.base.App;
import app.util.SecureCipher;

/**
 * Encrypts a credential with the app's device-bound key (SecureCipher) into Base64 text, so login
 * ids and passwords are never passed around or stored in plain text.
 */
public class CredentialEncryptor {

    public String encrypt(String text) {
        byte[] encrypted = SecureCipher.getInstance(App.getInstance()).encrypt(text);
        // A null cipher result becomes an empty string; NO_WRAP keeps the text on one line.
        return encrypted == null ? "" : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
