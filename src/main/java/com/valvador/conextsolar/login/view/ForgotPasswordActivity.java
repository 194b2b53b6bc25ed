/*
 * Runs the forgot-password screen. A tap on the send button hides the keyboard, shows the progress
 * overlay and asks the presenter to validate the typed email. A valid address is passed on to the
 * presenter's request method. A failing address hides the overlay and, for a bad format or a
 * missing address, shows a toast. The presenter reports back through updateStatus, which shows a
 * dialog, and the dialog's OK button closes the screen only when the message is the localized
 * success string.
 */
package com.valvador.conextsolar.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import app.resources.ResourceIds;
import app.ui.status.StatusCallback;
import app.solar.core.login.presenter.ForgotPasswordPresenter;
import app.signup.view.ValidationError;
import app.util.BaseSolarActivity;
import app.util.ViewUtils;

import com.valvador.conextsolar.R;

import kotlin.Pair;

public final class ForgotPasswordActivity extends BaseSolarActivity implements View.OnClickListener, StatusCallback {
    /**
     * Created in initPresenter, which onCreate calls before setupViews attaches the click
     * listeners, so it is set before any button can reach onClick.
     */
    public ForgotPasswordPresenter forgotPasswordPresenter;

    /**
     * Presenter callback: the first argument becomes the dialog body and the second becomes the
     * dialog title.
     */
    @Override
    public void updateStatus(String successMessage, String status) {
        showDialog(successMessage, status);

    }

    /**
     * Always dismisses the dialog first. It then finishes the activity only when the message
     * exactly equals the localized success string. Any other message, such as an error, leaves the
     * user on the screen to retry.
     */
    public static final void dismissAndFinishIfSuccess(AlertDialog dialog, String successMessage, ForgotPasswordActivity activity, View view){
        dialog.dismiss();
        if (successMessage.equals(activity.getString(R.string.forgot_pass_success_mess))) {
        activity.finish();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    public final void setupViews(){
        TextView titleText = findViewById(ResourceIds.title);
        titleText.setText(getString(R.string.title_forgot_pass));
        ImageView backButton = findViewById(ResourceIds.backButton);
        backButton.setOnClickListener(this);
        AppCompatButton sendButton = findViewById(ResourceIds.sendButton);
        sendButton.setOnClickListener(this);
    }

    public void initPresenter() {
        forgotPasswordPresenter = new ForgotPasswordPresenter(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_forgot_pass);
        initPresenter();
        setupViews();
    }

    /**
     * Skipped while the activity is finishing, because a dialog cannot be shown on a window that
     * is being torn down. Otherwise the progress overlay is hidden first, so it does not remain
     * visible behind the result dialog.
     */
    public final void showDialog(String message, String titleMessage) {
        if (!isFinishing()) {
        LinearLayout progressLayout = findViewById(ResourceIds.progressLayout);
            ViewUtils.hideView(progressLayout);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.forgot_dialog, null);
            builder.setView(view);
            final AlertDialog reset_dialog = builder.create();

            TextView yesButton = view.findViewById(R.id.btn_ok);
            TextView textMessage = view.findViewById(R.id.message_text);
            TextView titleText = view.findViewById(R.id.title_text);
            textMessage.setText(message);
            titleText.setText(titleMessage);
            // The message is captured here so the OK handler can later decide whether this was the
            // success case.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAndFinishIfSuccess( reset_dialog,  message,  ForgotPasswordActivity.this,  v);
                }
            });
            reset_dialog.show();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // A null view carries no id, so the click is ignored.
        if (view == null) {
            return;
        }
        final int id = view.getId();

        if (id == R.id.iv_btn_left) {
            onBackPressed();
        }
        if (id == R.id.btn_send) {
            AppCompatEditText editText = findViewById(ResourceIds.emailField);
            LinearLayout progressLayout = findViewById(ResourceIds.progressLayout);
            ViewUtils.hideKeyboard(editText, this);

            ViewUtils.showView(progressLayout);
            // The presenter returns a pair: the first value says whether the email passed, and the
            // second names the validation error when it did not.
            Pair<Boolean, ValidationError> result = forgotPasswordPresenter.validateEmail(String.valueOf(((AppCompatEditText) findViewById(ResourceIds.emailField)).getText()));

            if (result.getFirst()) {
                // The progress overlay stays visible here; it is hidden again when the presenter's
                // reply reaches showDialog.
                forgotPasswordPresenter.sendForgotPasswordRequest(String.valueOf(((AppCompatEditText) findViewById(ResourceIds.emailField)).getText()));
            } else {
                ValidationError error = result.getSecond();
                if (error == ValidationError.EMAIL_INVALID_Format) {
                    ViewUtils.hideView(progressLayout);
                    showToast(getResources().getString(R.string.invalid_email_format));
                } else if (error == ValidationError.EMAIL_REQUIRED) {
                    ViewUtils.hideView(progressLayout);
                    showToast(getResources().getString(R.string.email_required));
                } else {
                    ViewUtils.hideView(progressLayout);
                }
            }
        }
    }

}
