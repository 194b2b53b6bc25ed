package app.ble;

/**
 * Colour resource ids; each name holds the id in hex, e.g. 0x7f060061 is 2131099745.
 */
public final class ColorResIds {
    public static final int res7f060061 = 2131099745;

    public static final int res7f060063 = 2131099747;

    public static final int res7f0601d0 = 2131100112;

    // Row heights of the picker wheels (dimensions, read with getDimension).
    public static final int pickerItemHeight = app.ble.R.dimen.pickerItemHeight;
    public static final int wheelItemHeight = app.ble.R.dimen.wheelItemHeight;
}
