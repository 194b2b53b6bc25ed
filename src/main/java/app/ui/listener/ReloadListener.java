package app.ui.listener;

/**
 * Implemented by the activity that hosts the dashboard; asked to reload the screen when the user
 * taps a fault banner.
 */
public interface ReloadListener {
    void onReload();
}
