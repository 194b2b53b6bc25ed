/*
 * Shows a modal photo-source picker with camera, gallery and cancel rows, and forwards the first
 * two choices to a PhotoPickListener. The listener can be assigned before the dialog attaches;
 * otherwise onAttach takes the host context as the listener. onCreateView styles the dialog
 * window, onViewCreated wires the three rows to onClick, and onClick routes each tap by view id.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.resources.ResourceIds;
import app.settings.callback.PhotoPickListener;

import com.valvador.conextsolar.R;

import kotlin.jvm.internal.Intrinsics;

public final class AddPhotoDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives camera and gallery picks; if left unset it is filled from the host in onAttach, and
     * onClick requires it to be non-null.
     */
    public PhotoPickListener listener;

    public final void bindClickListeners(View view) {
        view.findViewById(ResourceIds.ll_camera).setOnClickListener(this);
        view.findViewById(ResourceIds.ll_gallery).setOnClickListener(this);
        view.findViewById(ResourceIds.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // An explicitly assigned listener wins; otherwise the host context must implement
        // PhotoPickListener or the cast throws ClassCastException.
        if (this.listener == null) {
            this.listener = (PhotoPickListener) context;
        }

    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        PhotoPickListener pickListener;
        // Camera and gallery only notify the listener and leave the dialog open; only the cancel
        // row dismisses it.
        switch (v.getId()) {
            case R.id.ll_camera:
                pickListener = this.listener;
                Intrinsics.checkNotNull(pickListener);
                pickListener.onCameraClick();
                break;
            case R.id.ll_gallery:
                pickListener = this.listener;
                Intrinsics.checkNotNull(pickListener);
                pickListener.onGalleryClick();
                break;
            case R.id.tv_cancel:
                this.dismiss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = this.getDialog();
        Intrinsics.checkNotNull(dialog);
        Window window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        // Window features must be requested before content is added, so this runs before
        // inflation; getDialog is non-null only while the fragment is shown as a dialog.
        window.requestFeature(1);
        dialog = this.getDialog();
        Intrinsics.checkNotNull(dialog);
        window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawable(new ColorDrawable(-1));
        // Back presses and outside touches no longer dismiss, so the cancel row is the way out.
        this.setCancelable(false);
        return inflater.inflate(R.layout.fragment_add_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.bindClickListeners(view);
    }
}
