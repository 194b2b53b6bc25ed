/*
 * Opens the app's activities and popups through two funnels. start adds FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity. show refuses to add a popup when the fragment's state is
 * already saved or a popup with the same tag is present. Entries that end a flow bypass start and
 * clear the whole task instead. Data goes along as intent extras or as string arguments in a
 * Bundle; the only state is the lazily created instance.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrivex.view.activities.LoginBleActivity;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeInformationActivity;
import com.valvador.conextsolar.gateway_device_list.view.GatewayDeviceListActivity;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import com.valvador.conextsolar.home_screen.settings.view.ProfileActivity;
import com.valvador.conextsolar.login.view.ForgotPasswordActivity;
import com.valvador.conextsolar.login.view.LoginActivity;
import com.valvador.conextsolar.login.view.NeedHelpForLoginActivity;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;
import com.valvador.conextsolar.push_notification.view.NotificationDetailActivity;
import com.valvador.conextsolar.sign_up.view.SignUpActivity;
import com.valvador.conextsolar.splash_screen.TermsAndConditionsActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.dashboard.home.BatteryDialogFragment;
import app.dashboard.home.GatewayLoginDialogFragment;
import app.dashboard.home.GeneratorDialogFragment;
import app.dashboard.home.GridInfoDialog;
import app.dashboard.home.LoadPopupFragment;
import app.dashboard.home.SolarEnergyDialog;
import app.dashboard.home.WeatherUnavailableDialog;
import app.settings.dialog.LanguageDialogFragment;

/**
 * The one place that opens the screens and popups of the cloud half. Screens are started from the
 * given context (as a new task when it is not an Activity); popups shown over a fragment go to
 * its child fragment manager, so they can call the fragment back.
 */
public final class ScreenNavigator {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    public static ScreenNavigator instance;

    /**
     * Synchronized so that two threads asking first still share one instance.
     */
    public static synchronized ScreenNavigator getInstance() {
        if (instance == null) {
            instance = new ScreenNavigator();
        }
        return instance;
    }

    public void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or Android refuses the launch. An Activity context launches into
        // its own task unchanged.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openConnectionMode(Context context) {
        start(context, new Intent(context, ConnectionModeActivity.class));
    }

    /** After logout or an expired session: the connection modes alone on a fresh task. */
    public void openConnectionModeNewTask(Context context) {
        Intent intent = new Intent(context, ConnectionModeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the existing task, so back
        // cannot return to screens of the ended session. The flags are set here, so start is not
        // needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openConnectionModeInformation(Context context) {
        start(context, new Intent(context, ConnectionModeInformationActivity.class));
    }

    public void openTermsAndConditions(Activity activity) {
        Intent intent = new Intent(activity, TermsAndConditionsActivity.class);
        // Whatever extras the calling activity received are forwarded to the terms screen; without
        // any, it starts with a plain intent.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
    }

    public void openLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public void openSignUp(Context context) {
        start(context, new Intent(context, SignUpActivity.class));
    }

    public void openForgotPassword(Context context) {
        start(context, new Intent(context, ForgotPasswordActivity.class));
    }

    public void openNeedHelpForLogin(Context context) {
        start(context, new Intent(context, NeedHelpForLoginActivity.class));
    }

    public void openLoginBle(Context context) {
        start(context, new Intent(context, LoginBleActivity.class));
    }

    public void openGatewayDeviceList(Context context) {
        start(context, new Intent(context, GatewayDeviceListActivity.class));
    }

    public void openGatewayDeviceListWithNotification(Context context, NotificationModel notification) {
        Intent intent = new Intent(context, GatewayDeviceListActivity.class);
        // Receivers read the notification under the "notification" key. putExtra needs
        // NotificationModel to be a type it accepts, such as Parcelable or Serializable.
        intent.putExtra("notification", notification);
        start(context, intent);
    }

    /** From settings: back to the site list, closing the home screen above it. */
    public void openGatewayDeviceListFromSettings(Context context) {
        Intent intent = new Intent(context, GatewayDeviceListActivity.class);
        // Same flags as openConnectionModeNewTask: the home screen and everything else in the task
        // is closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Home always starts on a cleared task, whichever context calls.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openHomeWithNotification(Context context, NotificationModel notification) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("notification", notification);
        // Like openHome, with the notification under the same key used elsewhere.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openProfile(Context context) {
        start(context, new Intent(context, ProfileActivity.class));
    }

    public void openProfileFromActivity(Activity activity, String fromActivity) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        // The caller's name travels as the fromActivity extra. It is launched from an Activity, so
        // no task flag is needed.
        intent.putExtra("fromActivity", fromActivity);
        activity.startActivity(intent);
    }

    public void openNotificationDetail(Context context, NotificationModel notification) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra("notification", notification);
        start(context, intent);
    }

    /** A notification that arrives while the dashboard is open. */
    public void showNotification(Context context, NotificationModel notification) {
        // Same result as calling openNotificationDetail directly.
        openNotificationDetail(context, notification);
    }

    public void show(Fragment fragment, DialogFragment dialog, String tag) {
        FragmentManager fm = fragment.getChildFragmentManager();
        // After onSaveInstanceState a fragment commit throws IllegalStateException, so the popup
        // is silently dropped instead. A popup already present under the same tag is not stacked
        // again: a second request for BatteryDialogFragment while one is showing does nothing.
        if (fm.isStateSaved() || fm.findFragmentByTag(tag) != null) {
            return;
        }
        // The tag given here is what the duplicate check above looks up.
        dialog.show(fm, tag);
    }

    public void showGatewayLoginDialog(Fragment fragment) {
        // Each popup has its own fixed tag, so different popups can be open together but never two
        // of one kind.
        show(fragment, new GatewayLoginDialogFragment(), "GatewayLoginFragment");
    }

    public void showBatteryDialog(Context context, Fragment fragment, ArrayList<BatteryModel> batteryList) {
        show(fragment, BatteryDialogFragment.newInstance(batteryList), "BatteryDialogFragment");
    }

    public void showGeneratorDialog(Context context, Fragment fragment, String runningSince, BigDecimal power) {
        show(fragment, GeneratorDialogFragment.newInstance(runningSince, power), "GeneratorDialogFragment");
    }

    /** Grid popup: power drawn from the grid, power fed into it, and the third grid value. */
    public void showGridDialog(Context context, Fragment fragment, BigDecimal gridIn, BigDecimal gridOut, BigDecimal frequency) {
        Bundle args = new Bundle();
        // Values go as strings: String.valueOf turns a null BigDecimal into the text "null" and
        // 5.0 into "5.0".
        args.putString("GridConsumption", String.valueOf(gridIn));
        args.putString("GridProd", String.valueOf(gridOut));
        args.putString("gridFrequency", String.valueOf(frequency));
        GridInfoDialog dialog = new GridInfoDialog();
        dialog.setArguments(args);
        show(fragment, dialog, "GridInfoDialog");
    }

    public void showSolarDialog(Context context, Fragment fragment, BigDecimal power, BigDecimal voltage, BigDecimal energy) {
        Bundle args = new Bundle();
        // Same string conversion as the grid popup, under these three keys.
        args.putString("solarPower", String.valueOf(power));
        args.putString("solarVoltageDecimal", String.valueOf(voltage));
        args.putString("solarPVEnergy", String.valueOf(energy));
        SolarEnergyDialog dialog = new SolarEnergyDialog();
        dialog.setArguments(args);
        show(fragment, dialog, "SolarEnergyDialog");
    }

    public void showLoadDialog(Context context, Fragment fragment, BigDecimal loadPower) {
        Bundle args = new Bundle();
        // One value, converted to a string like the others.
        args.putString("loadPower", String.valueOf(loadPower));
        LoadPopupFragment dialog = new LoadPopupFragment();
        dialog.setArguments(args);
        show(fragment, dialog, "LoadPopupFragment");
    }

    public void showLanguageDialog(Fragment fragment) {
        // Needs no arguments; shown only if no LanguageDialogFragment is already present.
        show(fragment, new LanguageDialogFragment(), "LanguageDialogFragment");
    }

    public void showLocationNotAvailableDialog(Fragment fragment) {
        show(fragment, new WeatherUnavailableDialog(), "WeatherUnavailableDialog");
    }
}
