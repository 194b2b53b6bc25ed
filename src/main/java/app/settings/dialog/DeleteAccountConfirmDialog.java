/*
 * Asks the user to confirm account deletion before the password step. The email passed in the
 * arguments under "Email-ID" is read in onViewCreated. Proceeding hands that email to a new
 * DeleteAccountDialog under the same key and closes this dialog, while cancel just dismisses.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.resources.ResourceIds;

import com.valvador.conextsolar.R;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteAccountConfirmDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Stays empty when the dialog is created without arguments, and is then passed on empty.
     */
    public String emailId = "";

    @Override
    public void onClick(View view) {
        Integer id = view == null ? null : view.getId();
        if (id != null && id == R.id.btn_cancel) {
            dismiss();
        } else if (id != null && id == R.id.btn_proceed) {
            Bundle args = new Bundle();
            DeleteAccountDialog dialog = new DeleteAccountDialog();
            args.putString("Email-ID", emailId);
            dialog.setArguments(args);
            // Shown through the parent fragment manager, so the new dialog is not a child of this
            // one and survives the dismiss that follows.
            dialog.show(getParentFragmentManager(), "DeleteAccountConfirmationDialogFragment");
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dia = getDialog();
        if (dia != null) {
            Window wd = dia.getWindow();
            if (wd != null) {
                // Requested before inflation because window features cannot be added once content
                // exists; this is skipped if there is no dialog or window.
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
        return inflater.inflate(R.layout.delete_account_confirm_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_proceed).setOnClickListener(this);

        // When arguments exist, they must hold a non-null "Email-ID" string, otherwise
        // checkNotNull throws.
        if (getArguments() != null) {
            Bundle bundle1 = getArguments();
            Intrinsics.checkNotNull(bundle1);
            String assign = bundle1.getString("Email-ID");
            Intrinsics.checkNotNull(assign);
            Intrinsics.checkNotNullExpressionValue(assign, "arguments!!.getString(\"Email-ID\")!!");
            emailId = assign;
        }

    }
}
