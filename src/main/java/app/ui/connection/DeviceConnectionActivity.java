/*
 * Base activity for screens that need a live BLE connection, with hooks for BLE errors,
 * disconnects, home and logout. Each screen other than LoginBleActivity registers a callback on
 * DeviceStatus.connected while resumed and removes it on pause. When the flag turns false, or is
 * already false on resume, a connection-lost dialog appears. Closing that dialog sends the user to
 * the login screen, which clears the task and forces a BLE disconnect. Every screen also applies
 * the saved locale and the night-mode preference, restarts the inactivity timer when created and
 * restarts the BLE scheduler on each user interaction.
 */
package app.ui.connection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.Observable;

import app.common.widget.dialog.MessageDialog;
import app.ble.DeviceStatus;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.StringResIds;
import app.base.InactivityTimer;
import app.common.LocaleManager;
import app.common.NightModePrefs;
import app.common.PermissionToastHelper;
import app.inverter.log.BaseViewModel;
import app.ui.fragments.BaseBleFragment;

import com.solrivex.view.activities.LoginBleActivity;
import com.solrivex.view.activities.SolarHomeBleActivity;

import kotlin.jvm.internal.Intrinsics;

public class DeviceConnectionActivity extends AppCompatActivity implements BaseBleFragment.BleFragmentCallback, BaseViewModel.Callback {
    public MessageDialog dialog;
    /**
     * Runs on every change of the connected flag but acts only when the flag is now false. The
     * dialog is shown through runOnUiThread because dialogs must be built on the UI thread.
     */
    public final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Intrinsics.checkNotNullParameter(observable, "observable");
            if (!DeviceStatus.getInstance().connected.get() && !isFinishing()) {
                runOnUiThread(() -> showDialogOnUi(DeviceConnectionActivity.this));
            }

        }

        // Checks isFinishing again because the activity may start finishing between the post and
        // the run.
        public static final void showDialogOnUi(DeviceConnectionActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            if (!activity.isFinishing()) activity.showDialog();
        }
    };

    @Override
    public void onError(CommandError errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");

        // A full queue and a command cancelled on purpose are not shown to the user.
        if(errorCode == CommandError.QUEUE_FULL) return;
        if(errorCode == CommandError.COMMAND_CANCELED_MANUALLY) return;

        runOnUiThread(() -> showBleError(DeviceConnectionActivity.this, errorCode));

    }

    /**
     * Only two errors produce a toast: DEVICE_NOT_CONNECTED, and only on the login screen, and
     * INVALID_DATA_RECEIVED on any screen. Every other error returns without a message.
     */
    public static final void showBleError(DeviceConnectionActivity activity, CommandError errorCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        if (activity.isFinishing()) return;

        String msg = "";
        if (errorCode == CommandError.DEVICE_NOT_CONNECTED) {
            msg = activity.getResources().getString(StringResIds.device_not_connected_str);
            Intrinsics.checkNotNullExpressionValue(msg, "resources.getString(R.string.device_not_connected_str)");

            // On other screens a lost connection is reported by the connection-lost dialog, so no
            // toast is shown here.
            if (!(activity instanceof LoginBleActivity)) return;

        } else if (errorCode == CommandError.INVALID_DATA_RECEIVED) {
            msg = activity.getResources().getString(StringResIds.invalid_data_received);
            Intrinsics.checkNotNullExpressionValue(msg, "resources.getString(R.string.invalid_data_received)");
        } else {
            return;
        }

        PermissionToastHelper.instance.showToast(activity, msg);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // A null context is passed through unchanged. Otherwise the saved locale is applied before
        // the activity uses any resources.
        super.attachBaseContext(newBase == null ? null: LocaleManager.INSTANCE.applySavedLocale(newBase));
    }

    public final void redirectToLogin() {
        Intent intent = new Intent(DeviceConnectionActivity.this, LoginBleActivity.class);
        // Clearing the task leaves the login screen as the only activity, so Back cannot return to
        // a screen that needs the connection.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // The BLE link is dropped after the navigation starts, with FORCE_DISCONNECTION as the
        // reason.
        BleConnection.getInstance().disconnect(CommandError.FORCE_DISCONNECTION);
    }

    /**
     * The header's home button: back to the home screen, closing the screens opened above it.
     */
    @Override
    public void onHome() {
        Intent intent = new Intent(this, SolarHomeBleActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing home instance receives the intent and is not
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onLogoutRequested() {
        // A logout request goes through the same confirmation dialog that onRetry shows.
        onRetry();
    }

    @Override
    public void onDisconnected() {
        if (this.isFinishing()) return;
        runOnUiThread(() -> showNotConnectedMessage(this));
    }

    public final void showDialog() {
        // Each call builds a new dialog and replaces the field, so onDestroy can dismiss only the
        // most recent one.
        dialog =  new MessageDialog(DeviceConnectionActivity.this,
                this.getResources().getString(StringResIds.connection_lost_title),
                this.getResources().getString(StringResIds.device_not_connected_str));

        if(dialog != null){
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    this.getResources().getString(android.R.string.ok), DeviceConnectionActivity::onOkClicked);
        }

        if(dialog != null){
            // The redirect is bound to dismissal, not to the OK button, so any way of closing the
            // dialog leads to login.
            dialog.setOnDismissListener(dialog -> onDialogDismissed(this, dialog));
        }

        if(dialog != null) {
            dialog.show();
        }
    }

    /**
     * Intentionally empty: pressing OK closes the dialog, and its dismiss listener performs the
     * redirect.
     */
    public static final void onOkClicked(DialogInterface dialogInterface, int i) {
    }

    public static final void onDialogDismissed(DeviceConnectionActivity activity, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.redirectToLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Night mode, or light mode with dark status bar icons
        Window window = this.getWindow();

        boolean isNightMode = NightModePrefs.isNightMode(this);
        if (isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            View view = window.getDecorView();
            // In light mode the status bar gets dark icons so they stay readable on a light
            // background.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        InactivityTimer.getInstance().restart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The login screen never registers the callback in onResume, so it has nothing to remove.
        if (!(this instanceof LoginBleActivity))
            DeviceStatus.getInstance().connected.removeOnPropertyChangedCallback(propertyCallback);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!(this instanceof LoginBleActivity)) {
            // The callback is registered only while connected. If the device is already
            // disconnected on resume, the dialog appears at once and leads to login when closed.
            if (DeviceStatus.getInstance().connected.get()) {
                DeviceStatus.getInstance().connected.addOnPropertyChangedCallback(propertyCallback);
            } else {
                showDialog();
            }
        }
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key press restarts the BLE scheduler before normal dispatch.
        BleConnection.getInstance().restartScheduler();
        super.onUserInteraction();
    }

    @Override
    public void onRetry() {
        AlertDialog builder = new MessageDialog(
                this,
                this.getResources().getString(StringResIds.logout_title),
                this.getResources().getString(StringResIds.logout_message));
        // The null listener makes Cancel only close the dialog.
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(StringResIds.logout_cancel), (DialogInterface.OnClickListener) null);
        builder.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getString(StringResIds.logout_confirm), (dialogInterface, which) -> onLogoutConfirmed(this, dialogInterface, which));

        builder.show();
    }

    public static final void onLogoutConfirmed(DeviceConnectionActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.redirectToLogin();
    }

    public static final void showNotConnectedMessage(DeviceConnectionActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (activity.isFinishing()) return;

        PermissionToastHelper.instance.showToast(activity, activity.getResources().getString(StringResIds.device_not_connected_str));

    }
}
