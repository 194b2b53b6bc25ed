/*
 * Startup screen that checks the app's signing certificate against hashes decrypted from an asset,
 * stops on a rooted device, and then routes the user after Constants.debugDelay. onCreate creates
 * the login presenter, loads the hashes, verifies the signature and root status, and then either
 * checks login status or, if the terms were not accepted, opens the terms. It then starts push
 * registration. The LoginView callbacks choose the home screen or the device list. Each route
 * passes on any notification extra from the launching intent and finishes the activity.
 */
package com.valvador.conextsolar.splash_screen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import app.login.view.LoginView;
import app.login.presenter3.LoginPresenter;
import app.login.presenter3.LoginPresenterImpl;
import app.util.BaseSolarActivity;
import app.util.SolarPrefs;
import app.util.Constants;
import app.util.SecureKeyManager;
import app.util.GatewayPrefs;
import app.util.ViewUtils;
import app.navigation.ScreenNavigator;
import app.security.SessionManager;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.login.entity.LoginVo;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;
import com.valvador.conextsolar.push_notification.services.FirebaseService;
import com.valvador.conextsolar.push_notification.services.RegistrationIntentService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SplashActivity extends BaseSolarActivity implements LoginView {

    public LoginPresenter presenter;
    /**
     * Key taken from the first asset line; it is read before the hash lines, so it is set before
     * they are decrypted.
     */
    public String rootCheckKey = "";
    public String expectedSignatureHash = "";
    public String alternateSignatureHash = "";

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onLoginSuccess(LoginVo loginResponse) {
        // Any exception while reading the site details, such as an empty device list at get(0),
        // falls back to the device-list route.
        try {
            if (GatewayPrefs.getSiteDetails() != null) {
                // A site named "Demo Site" takes the same route as having no site details, the
                // device list, instead of home.
                if (GatewayPrefs.getSiteDetails().getSiteName().equalsIgnoreCase("Demo Site")) {
                    openLoginOrNotification();
                } else {
                    SolarGatewayApplication.lastDeviceName = GatewayPrefs.getSiteDetails().getSiteName();
                    // Uses the gateway id of the first device only.
                    SolarGatewayApplication.lastActivityName = GatewayPrefs.getSiteDetails().getDeviceList().get(0).getGateWayId();
                    openMainOrNotification();
                }
            } else {
                openLoginOrNotification();
            }
        } catch (Exception e) {
            openLoginOrNotification();
        }
    }

    @Override
    public void setUsername(String userName) {
        // Stores the user name in a static application field before going home.
        SolarGatewayApplication.lastKnownSsid = userName;
        openMainOrNotification();
    }

    @Override
    public void showError() {
        super.showError();
    }

    @Override
    public void navigateToLogin() {

        // Despite the method name, this route opens connection mode after the delay.
        navigateAfterDelay();
    }

    public boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        // Any result other than SUCCESS returns false; an error dialog with request code 9000 is
        // shown only when the user can resolve the problem.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, 9000);
                dialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void clearData() {
        super.clearData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final boolean verifySignature(Context context) throws PackageManager.NameNotFoundException {
        String signature;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used, and its hashCode is turned into a decimal string, so
        // the decrypted hashes must have that same form to match.
        signature = String.valueOf(signatures[0].hashCode());

        // Either of the two hashes is accepted, so two signing certificates can pass.
        return this.expectedSignatureHash.equals(signature) || this.alternateSignatureHash.equals(signature);
    }

    @Override
    public void onTokenReceived() {
        super.onTokenReceived();
    }

    // The first line holds the key; the next two lines hold the encrypted signature hashes.
    public final void loadSignatureHashes() {

        try {
            InputStream file = getContext().getResources().getAssets().open("root_check.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            BufferedReader reader = new BufferedReader(inputStreamReader);
             // Counts the line index; any line after the third is read but ignored.
             int count = 0;
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (count == 0) {
                    rootCheckKey = line;
                } else if (count == 1) {
                    expectedSignatureHash = SecureKeyManager.getInstance().decrypt(ViewUtils.decode(line), rootCheckKey);
                } else if (count == 2) {
                    alternateSignatureHash = SecureKeyManager.getInstance().decrypt(ViewUtils.decode(line), rootCheckKey);
                }
                count++;
            }
        } catch (Exception e) {
            // A read or decrypt failure is only logged, and fields not yet assigned keep their
            // initial values.
            e.printStackTrace();
        }
    }

    public void createPresenter() {
        this.presenter = new LoginPresenterImpl(this);
    }

    public final void navigateAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation if the activity was already finishing when the delay ran out.
                if (!isFinishing()) {
                    ScreenNavigator.getInstance().openConnectionMode(SplashActivity.this);
                    finish();
                }
            }
        }, Constants.debugDelay);
    }

    public final void openLoginOrNotification()
    {
        final Intent intent = getIntent();
        final NotificationModel notification;
        // The extra is found by the R.string.notification resource but read with the literal key
        // "notification", so both keys must be the same for the model to be read.
        if(intent!=null&&intent.getSerializableExtra(getResources().getString(R.string.notification))!=null)
        {
            notification=(NotificationModel)intent.getSerializableExtra("notification");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        ScreenNavigator.getInstance().openGatewayDeviceListWithNotification(SplashActivity.this,notification);
                        finish();
                    }
                }
            }, Constants.debugDelay);
        }
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        ScreenNavigator.getInstance().openGatewayDeviceList(SplashActivity.this);
                        finish();
                    }
                }
            }, Constants.debugDelay);
        }
    }

    /**
     * Uses the same notification branching as openLoginOrNotification but targets the home screen.
     */
    public final void openMainOrNotification()
    {
        final Intent intent = getIntent();
        final NotificationModel notification;
        if(intent!=null&&intent.getSerializableExtra(getResources().getString(R.string.notification))!=null)
        {
            notification=(NotificationModel)intent.getSerializableExtra("notification");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        ScreenNavigator.getInstance().openHomeWithNotification(SplashActivity.this,notification);
                        finish();
                    }
                }
            }, Constants.debugDelay);
        }
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        ScreenNavigator.getInstance().openHome(SplashActivity.this);
                        finish();
                    }
                }
            }, Constants.debugDelay);
        }
    }

    public final void openTermsAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ScreenNavigator.getInstance().openTermsAndConditions(SplashActivity.this);
                    finish();
                }
            }
        }, Constants.debugDelay);
    }

    public final void startPushRegistration()
    {
        // Push registration is skipped without Play services, and any exception from starting the
        // service or creating the channel is ignored.
        if (checkPlayServices()) {
            try {
                Intent intent = new Intent(getContext(), RegistrationIntentService.class);
                startService(intent);
                FirebaseService s = new FirebaseService();
                s.createChannel(getContext());
            } catch (Exception e) {

            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        createPresenter();
        // The hashes must be loaded before verifySignature, which compares against them.
        loadSignatureHashes();
        try {
            if (!verifySignature(SplashActivity.this)) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_invalid_apk), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.str_invalid_apk), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Refuse to run on rooted devices.
       SessionManager sessionManager = new SessionManager(this);
       // Returns before any navigation is scheduled, so nothing opens after the activity finishes.
       if (sessionManager.isRooted()) {
           Toast.makeText(getApplicationContext(), getString(R.string.root_device_error), Toast.LENGTH_SHORT).show();
            finish();
           return;
       }
        // Login status is checked only after the terms have been accepted; otherwise the terms
        // screen opens after the delay.
        if (SolarPrefs.getFlag("tc_accepted")) {
            presenter.checkLoginStatus();
        } else {
            this.openTermsAfterDelay();
        }

        // Runs on both branches, because navigation is only posted with a delay and has not
        // happened yet.
        startPushRegistration();
    }

    @Override
    public void onLoginFailed() {
        // On failure it falls back to locally stored login data instead of navigating directly.
        presenter.loadLocalLoginData();
    }



    @Override
    public void refreshView() {
        super.refreshView();
    }
}
