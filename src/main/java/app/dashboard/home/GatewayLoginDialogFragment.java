package app.dashboard.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

/**
 * Asks for the gateway user name and password of the current site before live data is shown.
 * Shown as a child of the dashboard (tag "GatewayLoginFragment"), which it calls back through
 * LoadingView: showSiteInfo(password, userName) to log in, hideLoading on cancel and
 * showLoadingStarted for the help link. The dashboard hides the progress when the login answers.
 */
public class GatewayLoginDialogFragment extends DialogFragment {

    public EditText userNameEdit;
    public EditText passwordEdit;
    public ProgressBar progressBar;
    public TextView loginButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Must run before the content view is set, which is why it stays in onCreateView.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Back and outside taps cannot close it; the cancel button, which tells the dashboard, is
        // the way out.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_gateway_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_gateway_site_name)).setText(SolarGatewayApplication.lastDeviceName);
        userNameEdit = view.findViewById(R.id.et_gateway_user_name);
        passwordEdit = view.findViewById(R.id.et_gateway_password);
        progressBar = view.findViewById(R.id.pb_gateway_login);
        loginButton = view.findViewById(R.id.tv_gateway_login);

        loginButton.setOnClickListener(v -> {
            // Only the user name is trimmed; spaces in the password are kept.
            String userName = userNameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // Both fields are needed before the dashboard is asked to log in.
            if (userName.isEmpty() || password.isEmpty()) {
                return;
            }
            // Disables the button so a pending login is not sent twice.
            showProgress();
            // Password comes first in this call, and both are plain strings the compiler cannot
            // tell apart.
            if (getParentFragment() instanceof LoadingView) {
                ((LoadingView) getParentFragment()).showSiteInfo(password, userName);
            }
        });
        view.findViewById(R.id.tv_gateway_cancel).setOnClickListener(v -> {
            if (getParentFragment() instanceof LoadingView) {
                ((LoadingView) getParentFragment()).hideLoading();
            }
            dismiss();
        });
        view.findViewById(R.id.tv_gateway_need_help).setOnClickListener(v -> {
            if (getParentFragment() instanceof LoadingView) {
                ((LoadingView) getParentFragment()).showLoadingStarted();
            }
        });
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setEnabled(false);
    }

    public void hideProgress() {
        // The dashboard may call this before the views exist; then nothing changes.
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        loginButton.setEnabled(true);
    }
}
