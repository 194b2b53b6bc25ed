package app.ble;

/**
 * Binding variable ids (BR). 0 stands for every property at once: a field change is reported with it, so fieldChanged and enabled are 0 too.
 */
public final class BindingIds {

    /**
     * The ALL, _all and all spellings, enabled and fieldChanged all share 0, so each one notifies
     * every binding.
     */
    public static final int ALL = 0;
    public static final int _all = 0;
    public static final int all = 0;
    public static final int enabled = 0;
    public static final int fieldChanged = 0;
    /**
     * From 1 up each id is one variable; MODEL and model share 4, VIEW_MODEL and viewModel share
     * 7.
     */
    public static final int event = 1;
    public static final int handler = 2;
    public static final int logEntry = 3;
    public static final int MODEL = 4;
    public static final int model = 4;
    public static final int progress = 5;
    public static final int value = 6;
    public static final int VIEW_MODEL = 7;
    public static final int viewModel = 7;
    public static final int EXPORT_VIEW_MODEL = 8;
    public static final int component = 9;
    public static final int counter = 10;
    public static final int label = 11;
    public static final int text = 12;
    public static final int info = 13;

    private BindingIds() {
    }
}
