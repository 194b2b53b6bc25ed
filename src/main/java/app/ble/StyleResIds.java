package app.ble;

/**
 * Style ids of the BLE screens.
 */
public final class StyleResIds {

    /**
     * A style resource id, not a resolved style; pass it wherever a theme id is taken.
     */
    public static final int datePickerTheme = app.ble.R.style.datePickerTheme;

    private StyleResIds() {
    }
}
