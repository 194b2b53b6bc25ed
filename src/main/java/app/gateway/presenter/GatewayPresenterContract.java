package app.gateway.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * What the site list screen asks of its presenter.
 */
public interface GatewayPresenterContract {
    /** Loads the user's sites from the cloud. */
    void detachPresenter();

    /** Loads the demo sites (runs off the main thread). */
    void loadDemoGateways();

    /**
     * Opens the new-site screen from the given activity.
     */
    void handleFabClick(Activity activity);

    /**
     * Unregisters push, then logs out on the server.
     */
    void callLogoutApi();

    void clearDalleVelData();

    void showDialog(Context context, FragmentManager fm, String message);

    void onDestroy();
}
