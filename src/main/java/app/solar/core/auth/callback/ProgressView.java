package app.solar.core.auth.callback;

/**
 * Network state changes that the Application reports to the current screen.
 */
public interface ProgressView {

    /** Offline mode: the identity lookup was cancelled. */
    void clearData();

    /** Wi-Fi connected and the gateway identity was loaded. */
    void onWifiConnected();

    /** No active network. */
    void hideProgress3();

    /** The active network changed (Wi-Fi or mobile). */
    void refreshView();

    /** Connected over mobile data. */
    void showError();
}
