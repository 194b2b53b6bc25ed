/*
 * Collects the password that authorizes account deletion and drives the check through
 * UserAccountViewModel. onViewCreated binds the views, reads the email from the "Email-ID"
 * argument and observes two LiveData streams. Confirm trims and encrypts the password, encrypts
 * the email, shows a progress overlay and calls validateUser. The validation and deletion results
 * come back to the static handlers onPasswordChecked and onDeleteResult, which hide the overlay
 * and report by toast. A successful deletion opens the connection-mode screen as a new task.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.dashboard.home.CredentialEncryptor;
import app.navigation.ScreenNavigator;
import app.resources.ResourceIds;
import app.settings.profile.UserAccountViewModel;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.valvador.conextsolar.R;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteAccountDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onViewCreated; the confirm branch of onClick relies on it and on passwordField
     * already being set.
     */
    public UserAccountViewModel viewModel;
    /**
     * Whether the password field currently shows plain text; it is inverted by each tap on the eye
     * row or icon.
     */
    public boolean passwordVisible;
    public LinearLayout showPassLayout;
    public ImageView showPassImgLayout;
    public TextInputEditText passwordField;
    /**
     * Overlay shown while validation and deletion run; showProgress and hideProgress toggle it.
     */
    public LinearLayout progressLayout;
    /**
     * Account email taken from the arguments; it is encrypted as is, without the trimming applied
     * to the password.
     */
    public String emailId = "";

    /**
     * Observer for the validation stream. On false, the overlay is hidden and a toast asks for the
     * correct password. On true, nothing happens here, so the overlay stays up until
     * onDeleteResult runs. The Boolean is unboxed, so a null value throws NullPointerException.
     */
    public static final void onPasswordChecked(DeleteAccountDialog accountDialog, Boolean result) {
        Intrinsics.checkNotNullParameter(accountDialog, "accountDialog");
        if (!result) {
            accountDialog.hideProgress();
            Toast.makeText(accountDialog.getActivity(),
                    accountDialog.getString(R.string.str_enter_correct_password), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Observer for the deletion stream. Either outcome hides the overlay and shows a toast, and
     * only true navigates away by opening the connection-mode screen in a new task.
     */
    public static final void onDeleteResult(DeleteAccountDialog accountDialog, Boolean result) {
        Intrinsics.checkNotNullParameter(accountDialog, "accountDialog");
        Intrinsics.checkNotNullExpressionValue(result, "bool");
        if (result) {
            accountDialog.hideProgress();
            Toast.makeText(accountDialog.getActivity(),
                    "Your account has been deleted successfully", Toast.LENGTH_SHORT).show();
            ScreenNavigator.getInstance().openConnectionModeNewTask(accountDialog.getContext());
        } else {
            accountDialog.hideProgress();
            Toast.makeText(accountDialog.getActivity(),
                    accountDialog.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Every exception is caught and ignored. This includes the uninitialized-property exception
     * thrown when onViewCreated has not yet set progressLayout, so calling this early does
     * nothing.
     */
    public final void hideProgress() {
        try {
            LinearLayout layout = this.progressLayout;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pbLayout");
                throw null;
            } else {
                layout.bringToFront();
                layout = this.progressLayout;
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pbLayout");
                    throw null;
                } else {
                    ViewUtils.hide(layout);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Mirror of hideProgress that makes the overlay visible, and it also swallows all exceptions.
     */
    public final void showProgress() {
        try {
            LinearLayout layout = this.progressLayout;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pbLayout");
                throw null;
            } else {
                // bringToFront moves the overlay to the top of its parent's drawing order, so it
                // covers the form fields.
                layout.bringToFront();
                layout = this.progressLayout;
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pbLayout");
                    throw null;
                } else {
                    ViewUtils.show(layout);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dispatches by view id. Cancel dismisses, confirm starts validation or flags an empty field,
     * and the eye row or icon toggles masking. A null view or an unknown id does nothing.
     */
    @Override
    public void onClick(View view) {
        boolean visible = false;
        Integer id = view == null ? null : view.getId();
        if (id != null && id == R.id.btn_cancel) {
            dismiss();
        } else if (id != null && id == R.id.btn_confirm) {
            // Only a truly empty field is rejected here; a field of only spaces passes this check
            // and is trimmed to an empty string below.
            if (!TextUtils.isEmpty(String.valueOf(this.passwordField.getText()))) {
                CredentialEncryptor cryptograph = new CredentialEncryptor();
                CharSequence password = String.valueOf(this.passwordField.getText());
                // Trim leading and trailing whitespace from the password
                int length = password.length() - 1;
                int startIndex = 0;
                boolean endFound = false;
                // Trims both ends the way String.trim does: startIndex walks forward until it
                // meets a non-trimmable character, then length walks back. For "  ab " length
                // starts at 4, startIndex stops at 2 on 'a', and length drops to 3 at 'b', so
                // subSequence(2, 4) yields "ab". For "   " startIndex passes length, and
                // subSequence(3, 3) gives the empty string.
                while (startIndex <= length) {
                    int index = endFound ? length : startIndex;
                    // Every character at or below the space, including control characters, counts
                    // as trimmable.
                    boolean charFound = Intrinsics.compare(password.charAt(index), ' ') <= 0;
                    if (!endFound) {
                        if (!charFound) {
                            endFound = true;
                        } else {
                            startIndex++;
                        }
                    } else {
                        if (!charFound) {
                            break;
                        }
                        length--;
                    }
                }

                String strPassword = cryptograph.encrypt(password.subSequence(startIndex, length + 1).toString());
                Intrinsics.checkNotNullExpressionValue(strPassword, "cryptograph.encrypt(strPassword)");
                String encryptedEmail = cryptograph.encrypt(this.emailId);
                Intrinsics.checkNotNullExpressionValue(encryptedEmail, "cryptograph.encrypt(emailId)");
                // The overlay goes up before the call and is hidden by one of the observers when a
                // result arrives.
                showProgress();
                UserAccountViewModel model = this.viewModel;
                if (model == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }

                // No value is returned; results arrive through getValidationFailed and
                // getAccountDeleted, which are observed in onViewCreated.
                model.validateUser(encryptedEmail, strPassword);
            } else {
                // Empty input sets an inline error instead of calling the view model.
                this.passwordField.setError(getString(R.string.str_enter_password));
            }
        } else if (id != null && (id == R.id.llShowPassword || id == R.id.img_show_pass)) {
            FragmentActivity activity = getActivity();
            // If the password is visible, masking is restored with the grey eye; if it is hidden,
            // clearing the transformation shows plain text with the green eye. Without an
            // activity, the icon is set to null.
            if (this.passwordVisible) {
                this.passwordField.setTransformationMethod(new PasswordTransformationMethod());
                this.showPassImgLayout.setImageDrawable(activity != null
                        ? ContextCompat.getDrawable(activity, R.drawable.ic_eye_grey) : null);
            } else {
                this.passwordField.setTransformationMethod(null);
                this.showPassImgLayout.setImageDrawable(activity != null
                        ? ContextCompat.getDrawable(activity, R.drawable.ic_eye_green) : null);
                visible = true;
            }

            // visible stays false unless the hidden branch ran, so the flag inverts on each tap.
            this.passwordVisible = visible;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dia = getDialog();
        if (dia != null) {
            Window wd = dia.getWindow();
            if (wd != null) {
                // Must precede inflation, since window features cannot be requested after content
                // is added.
                wd.requestFeature(1);
            }
        }
        dia = getDialog();
        if (dia != null) {
            Window wd = dia.getWindow();
            if (wd != null) {
                wd.setBackgroundDrawable(new ColorDrawable(-1));
            }
        }
        return inflater.inflate(R.layout.delete_account_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this dialog rather than to the
        // activity.
        ViewModel model = (new ViewModelProvider(this)).get(UserAccountViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(this).get(DeleteAccountDialogViewModel::class.java)");
        this.viewModel = (UserAccountViewModel) model;
        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        View child = view.findViewById(R.id.llShowPassword);
        Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.llShowPassword)");
        this.showPassLayout = (LinearLayout) child;
        child = view.findViewById(R.id.img_show_pass);
        Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.img_show_pass)");
        this.showPassImgLayout = (ImageView) child;
        child = view.findViewById(R.id.ll_progress_layout);
        Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.ll_progress_layout)");
        this.progressLayout = (LinearLayout) child;
        LinearLayout layout = this.showPassLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("showPassLyt");
            throw null;
        } else {
            layout.setOnClickListener(this);
            ImageView image = this.showPassImgLayout;
            if (image == null) {
                Intrinsics.throwUninitializedPropertyAccessException("showPassImg");
                throw null;
            } else {
                image.setOnClickListener(this);
                FragmentActivity activity = getActivity();
                // Without an attached activity, the password field, the email prefill and both
                // observers are skipped, which leaves passwordField unset.
                if (activity != null) {
                    View passwordView = view.findViewById(R.id.et_password);
                    Intrinsics.checkNotNullExpressionValue(passwordView, "view.findViewById(R.id.et_password)");
                    this.passwordField = (TextInputEditText) passwordView;
                    // When arguments exist, the "Email-ID" entry must be non-null or checkNotNull
                    // throws; the email is also shown in the et_email field.
                    if (getArguments() != null) {
                        Bundle bundle1 = getArguments();
                        Intrinsics.checkNotNull(bundle1);
                        String assign = bundle1.getString("Email-ID");
                        Intrinsics.checkNotNull(assign);
                        Intrinsics.checkNotNullExpressionValue(assign, "arguments!!.getString(\"Email-ID\")!!");
                        this.emailId = assign;
                        TextInputEditText emailField = (TextInputEditText) view.findViewById(ResourceIds.et_email);
                        emailField.setText(emailId);
                    }

                    UserAccountViewModel accountViewModel = viewModel;
                    if (accountViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    } else {
                        // Both streams are observed with the activity as LifecycleOwner, so
                        // delivery follows the activity's lifecycle, not this dialog's.
                        accountViewModel.getValidationFailed().observe(activity, result -> onPasswordChecked(this, result));
                        accountViewModel = viewModel;
                        if (accountViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        } else {
                            accountViewModel.getAccountDeleted().observe(activity, result -> onDeleteResult(this, result));
                        }
                    }
                }
            }
        }
    }
}
