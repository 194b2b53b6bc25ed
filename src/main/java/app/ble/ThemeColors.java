/*
 * Holds one field per colour resource of the BLE screens and charts, each copying its
 * app.ble.R.color id under the resource's own name.
 */
package app.ble;

/**
 * Colour ids of the BLE screens and charts.
 */
public final class ThemeColors {

    /**
     * accent and accentColor, like neutral and neutralColor, are separate resources with separate
     * ids; the colours they resolve to are set in the resource files.
     */
    public static final int accent = app.ble.R.color.accent;
    public static final int accentColor = app.ble.R.color.accentColor;
    public static final int activeColor = app.ble.R.color.activeColor;
    public static final int activeText = app.ble.R.color.activeText;
    public static final int axis = app.ble.R.color.axis;
    public static final int chart = app.ble.R.color.chart;
    public static final int dialog_accent = app.ble.R.color.dialog_accent;
    public static final int inactiveColor = app.ble.R.color.inactiveColor;
    public static final int inactiveText = app.ble.R.color.inactiveText;
    public static final int mutedColor = app.ble.R.color.mutedColor;
    public static final int neutral = app.ble.R.color.neutral;
    public static final int neutralColor = app.ble.R.color.neutralColor;
    public static final int warningColor = app.ble.R.color.warningColor;
    public static final int write_failed = app.ble.R.color.write_failed;
    public static final int write_success = app.ble.R.color.write_success;

    /**
     * Not instantiable; only the static ids are read.
     */
    private ThemeColors() {
    }
}
