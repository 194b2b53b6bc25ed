/*
 * Holds two raw resource id numbers as compile-time constants.
 */
package app.ble;

public final class TextResIds {
    public static final int res7f1200ea = 2131886314;

    public static final int res7f1200fc = 2131886332;

}
