package com.solrivex.ble;

/**
 * Wraps native methods, so the library must load before any method here is called, or those calls
 * fail.
 */
public class NativeCodec {

    // Loads the 'native-lib' library when this class is initialized.
    static {
        // If the library is missing for the device's architecture, this throws
        // UnsatisfiedLinkError when the class is first used.
        System.loadLibrary("native-lib");
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native byte[] k(byte[] source, byte[] password);

    // Implemented by the 'native-lib' native library.
    public native byte[] l(byte[] source);

    // Implemented by the 'native-lib' native library.
    public native byte[] deriveKey(byte[] source);
}
