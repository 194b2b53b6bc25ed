/*
 * Drives the sign-in screen. onCreate builds the presenter, wires each clickable view to the
 * single onClick switch and starts fetching the push token. A login tap validates the two fields,
 * hands the presenter the trimmed id and the encrypted credentials, and shows the progress
 * overlay. The presenter then answers through showErrorMessage, which shows an error dialog, or
 * through hideLoading, which logs the login and moves to the gateway device list. Sign-up and
 * forgot-password go through the screen navigator, while the demo button skips credentials and
 * opens the device list directly.
 */
package com.valvador.conextsolar.login.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.dashboard.home.CredentialEncryptor;
import app.ui.status.LoadingView;
import app.solar.core.login.presenter.LoginPresenter;
import app.login.ui2.LoginView;
import app.navigation.ScreenNavigator;
import app.util.AnalyticsLogger;
import app.util.BaseSolarActivity;
import app.util.SolarPrefs;
import app.util.ViewUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.gateway_device_list.view.GatewayDeviceListActivity;

public class LoginActivity extends BaseSolarActivity implements LoadingView, View.OnClickListener {

    /**
     * Application instance cast in initViews; trackLogin reads its Wi-Fi state, so it must be set
     * before a login completes.
     */
    public SolarGatewayApplication app;
    /**
     * Declared as LoginView but assigned a LoginPresenter in initPresenter. onCreate creates it
     * before initViews, so click handlers and validateInputs can use it.
     */
    public LoginView loginPresenter;
    public LinearLayout parentLayout;
    public LinearLayout progressLayout;
    public AppCompatButton loginButton;
    public EditText loginIdField;
    public EditText passwordField;
    public ImageView showPasswordIcon;
    /**
     * False at start, matching the masked password field; the eye icon in onClick flips it.
     */
    public boolean passwordVisible;
    /**
     * Filled asynchronously by registerFcmToken; it stays null until the token task succeeds.
     */
    public String fcmToken;

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void dismissDialog() {

    }

    /**
     * Must run after setContentView, since every lookup here reads the login layout. It also sets
     * the Fahrenheit preference to true each time the screen is created.
     */
    public final void initViews() {
        app = (SolarGatewayApplication) getApplicationContext();
        parentLayout = findViewById(R.id.parentLayout);
        TextView versionCodeTextView = findViewById(R.id.tv_version_code);
        loginIdField = findViewById(R.id.et_login_id);
        passwordField = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
        AppCompatButton signupButton = findViewById(R.id.btn_sign_up);
        TextView demoButton = findViewById(R.id.btn_demo);
        progressLayout = findViewById(R.id.ll_progress_layout);
        TextView forgotPasswordButton = findViewById(R.id.btn_forgot_pass);
        showPasswordIcon = findViewById(R.id.img_show_pass);

        parentLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        demoButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);

        SolarPrefs.setFahrenheit(true);

        // make text small when it's length is extra long
        if (forgotPasswordButton.getText().toString().length() > 21) forgotPasswordButton.setTextSize(14f);
        // Thresholds differ per label: a forgot-password text of 22 characters or more, or a demo
        // text of 10 or more, is set to 14sp. Shorter texts keep their layout size.
        if (demoButton.getText().toString().length() > 9) demoButton.setTextSize(14f);

        // The version shown is the installed package's versionName. If looking up the app's own
        // package fails, the stack trace is printed and the label keeps its layout text.
        try {
            PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            versionCodeTextView.setText(getString(R.string.txt_version) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Disabling long click, together with a callback whose onCreateActionMode returns false,
        // stops the text-selection action mode from starting. As a result, no copy or paste
        // toolbar appears for the password.
        passwordField.setLongClickable(false);
        passwordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        // The login id field gets the same block on selection, copy and paste.
        loginIdField.setLongClickable(false);
        loginIdField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void initPresenter() {
        loginPresenter = new LoginPresenter(this);
    }

    /**
     * Order matters: the presenter must exist before initViews, and the token fetch runs last,
     * reporting back later through its own listener.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initPresenter();
        initViews();
        registerFcmToken();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: an empty
     * login id, then a login id the presenter rejects, then an empty password. Because input is
     * trimmed, whitespace-only input such as three spaces counts as empty. The password is checked
     * only for presence, not for content.
     */
    public final boolean validateInputs() {
        if (loginIdField.getText() == null || TextUtils.isEmpty(loginIdField.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.str_enter_username), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!loginPresenter.isValidInput(loginIdField.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.str_enter_correct_username), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (passwordField.getText() == null || TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.str_enter_password), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Presenter failure path: shows the error dialog and removes the progress overlay that the
     * login tap displayed.
     */
    @Override
    public void showErrorMessage(String message) {
        showErrorDialog(message);
        ViewUtils.hideView(progressLayout);
    }

    /**
     * This is the success path: it logs the login event, hides the overlay, opens the gateway
     * device list and finishes, so Back does not return to the login form.
     */
    @Override
    public void hideLoading() {
        trackLogin();
        ViewUtils.hideView(progressLayout);
        ScreenNavigator.getInstance().openGatewayDeviceList(this);
        finish();
    }

    /**
     * Logs the event only when isSyncing is false, as the login button leaves it, and the
     * application reports no Wi-Fi connection; demo mode sets isSyncing to true and so skips
     * logging.
     */
    public final void trackLogin() {
        if (!SolarGatewayApplication.isSyncing && !app.isWifiConnected()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            new AnalyticsLogger().logEvent(firebaseAnalytics, "user_login");
        }
    }

    /**
     * Fetches the FCM token and stores it locally, inserting or updating the saved one.
     */
    public final void registerFcmToken() {
        // The task completes later on its own listener. A failed task returns early, leaving both
        // fcmToken and the stored token untouched.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    task.getException();
                    return;
                }
                fcmToken = task.getResult();
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(LoginActivity.this);
                // Inserts when nothing is stored (null or empty), updates only when the stored
                // token differs, and does nothing when it already matches. Repeated launches with
                // the same token therefore write nothing.
                if(databaseHelper.getPushNotificationDataFcmToken() == null || databaseHelper.getPushNotificationDataFcmToken().isEmpty()) {
                    databaseHelper.insertPushNotificationFCMToken(fcmToken);
                } else if(!databaseHelper.getPushNotificationDataFcmToken().equals(fcmToken)) {
                    databaseHelper.updatePushNotificationFCMToken(fcmToken);
                }
            }
        });
    }

    /**
     * Does nothing while the activity is finishing or when the message is empty. The cancel button
     * is hidden, so the dialog has a single OK button that cancels it.
     */
    public void showErrorDialog(String message) {
        if (!isFinishing() && !message.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View alertView = inflater.inflate(R.layout.message_dialog, null);
            builder.setView(alertView);
            final AlertDialog logOutDialog = builder.create();
            ((TextView) alertView.findViewById(R.id.title_text)).setText(getString(R.string.error));
            ((TextView) alertView.findViewById(R.id.message_text)).setText(message);
            alertView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            TextView okButton = alertView.findViewById(R.id.btn_ok);
            okButton.setText(getString(R.string.txt_ok));
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    logOutDialog.cancel();
                }
            });
            logOutDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves each view wired in initViews and dispatches on the view id; an
        // unmatched id does nothing.
        switch (view.getId()) {
            case R.id.btn_login:
                // Clearing isSyncing here leaves demo mode, which decides whether trackLogin logs
                // after a successful login.
                SolarGatewayApplication.isSyncing = false;
                ViewUtils.hideKeyboard(loginButton, this);
                if (validateInputs()) {
                    // Passes the trimmed login id to the presenter's showError. Both values are
                    // then trimmed and encrypted with a fresh CredentialEncryptor before saving,
                    // so a password typed with trailing spaces is saved without them.
                    loginPresenter.showError(loginIdField.getText().toString().trim());
                    CredentialEncryptor credentialEncryptor = new CredentialEncryptor();
                    loginPresenter.saveCredentials(credentialEncryptor.encrypt(loginIdField.getText().toString().trim()), credentialEncryptor.encrypt(passwordField.getText().toString().trim()));
                    // The overlay stays until the presenter calls showErrorMessage or hideLoading.
                    ViewUtils.showView(progressLayout);
                }
                break;
            case R.id.btn_sign_up:
                SolarGatewayApplication.isSyncing = false;
                // Both fields are cleared before leaving, so the form is empty on return.
                loginIdField.setText("");
                passwordField.setText("");
                ScreenNavigator.getInstance().openSignUp(this);
                break;
            case R.id.btn_forgot_pass:
                SolarGatewayApplication.isSyncing = false;
                ScreenNavigator.getInstance().openForgotPassword(this);
                break;
            case R.id.btn_demo:
                // Demo mode sets the sync flag, a fixed site name and the DalleVel flag to false.
                // It then opens the device list without any credentials and finishes this screen.
                SolarGatewayApplication.isSyncing = true;
                SolarGatewayApplication.lastDeviceName = "Demo Site";
                SolarPrefs.setDalleVelConnected(false);
                startActivity(new Intent(this, GatewayDeviceListActivity.class));
                finish();
                break;
            case R.id.parentLayout:
                ViewUtils.hideKeyboard(parentLayout, this); //Hide keyboard if tapped outside the keyboard area
                break;
            case R.id.img_show_pass:
                // Toggle: a null transformation shows the password as plain text with the green
                // eye, and a PasswordTransformationMethod masks it again with the grey eye.
                if (passwordVisible) {
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye_grey));
                    passwordVisible = false;
                } else {
                    passwordField.setTransformationMethod(null);
                    showPasswordIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye_green));
                    passwordVisible = true;
                }
                break;
            default:
                break;
        }
    }

}
