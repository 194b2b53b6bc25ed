package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.solar.core.auth.callback.ProgressView;

import com.valvador.conextsolar.R;

/**
 * Base of the cloud and local-gateway activities: applies the saved language and receives the
 * network state changes reported by the Application while it is the current screen.
 */
public class BaseSolarActivity extends AppCompatActivity implements ProgressView {

    /**
     * After a connectivity change: tells the user when the device has no connected network.
     */
    public static void showConnectionToast(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A missing network and one that is not yet connected both count as offline. Nothing is
        // shown while online.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped here so that this activity's resources resolve in the saved
        // language before any view is inflated.
        super.attachBaseContext(LocaleManager.INSTANCE.applySavedLanguage(base));
    }

    /**
     * Declared non-null so that the Kotlin screens can use the found view directly, as they are
     * written to.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The ProgressView callbacks do nothing here. Subclasses override the ones they react to.
     */
    @Override
    public void clearData() {
    }

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void hideProgress3() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void showError() {
    }

    public void onTokenReceived() {
    }
}
