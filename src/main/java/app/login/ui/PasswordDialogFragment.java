/*
 * Binds the dialog's fields once the view exists, and each button hands off to the host. Login
 * shows progress, locks the button and submits. Cancel clears the form and dismisses, and help
 * only forwards. After a submit the form stays locked until the host calls resetViews.
 */
package app.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.gateway.view.PasswordDialogListener;

import com.valvador.conextsolar.R;

/**
 * Wi-Fi direct login: asks for the user name and password of the gateway whose access point the
 * phone joined (arguments gatewayName and gatewaySerialNo) and hands them to the host activity,
 * a PasswordDialogListener.
 */
public class PasswordDialogFragment extends DialogFragment {
    public PasswordDialogListener listener;
    public EditText userField;
    public EditText passwordField;
    public ProgressBar progressBar;
    public View loginButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement PasswordDialogListener makes this cast throw
        // ClassCastException.
        listener = (PasswordDialogListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps do not close the dialog; only the cancel button dismisses
        // it.
        setCancelable(false);
        return inflater.inflate(R.layout.cloudscreens_password_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userField = view.findViewById(R.id.et_local_user);
        passwordField = view.findViewById(R.id.et_local_password);
        progressBar = view.findViewById(R.id.pb_local_login);
        loginButton = view.findViewById(R.id.btn_local_login);
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.tv_gateway_name)).setText(getArguments().getString("gatewayName"));
            ((TextView) view.findViewById(R.id.tv_gateway_serial)).setText(getArguments().getString("gatewaySerialNo"));
        }
        loginButton.setOnClickListener(v -> {
            // The user name is trimmed but the password is taken as typed, so " admin " is sent as
            // "admin" while spaces in a password count.
            String user = userField.getText().toString().trim();
            String password = passwordField.getText().toString();
            // With either field empty, the tap does nothing and shows no message.
            if (user.isEmpty() || password.isEmpty()) {
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            loginButton.setEnabled(false);
            // The first argument is always null here; the password goes before the user name.
            listener.submitLogin(null, password, user);
        });
        view.findViewById(R.id.btn_local_cancel).setOnClickListener(v -> {
            resetViews();
            listener.onPasswordCancelled();
            dismiss();
        });
        view.findViewById(R.id.tv_local_need_help).setOnClickListener(v -> listener.onNeedHelp());
    }

    /** Back to the empty form, ready for another try. */
    public void resetViews() {
        // Does nothing until onViewCreated has bound the views. The user name is not cleared, so
        // it stays for the next try.
        if (passwordField == null) {
            return;
        }
        passwordField.setText("");
        progressBar.setVisibility(View.GONE);
        loginButton.setEnabled(true);
    }
}
