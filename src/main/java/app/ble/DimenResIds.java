package app.ble;

/**
 * Dimension resource ids; each value is the hex number in the name, e.g. 0x7f100006.
 */
public final class DimenResIds {

    public static final int res7f100006 = 2131755014;

    public static final int res7f100007 = 2131755015;

    // The key data that SignatureCrypto reads as raw resources; the data itself is not in the tree.
    public static final int secondaryKeyData = res7f100006;
    public static final int derivedKeyData = res7f100007;
}
