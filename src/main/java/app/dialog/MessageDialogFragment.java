/*
 * Shows a message dialog whose text comes from the "message" argument, with an OK view that calls
 * onConfirmed on the hosting context. The host is captured as the listener in onAttach. The layout
 * is inflated and the title removed in onCreateView, then the views are wired in onViewCreated.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.base.view.ContextView;
import app.callback.DialogActionListener;

import com.valvador.conextsolar.R;

/**
 * Non-cancelable dialog which shows a message and reports the OK click to the host
 */
public class MessageDialogFragment extends DialogFragment implements View.OnClickListener, ContextView {

    public DialogActionListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, so the title is removed
        // here while the view is still being built.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Back presses and outside taps no longer close the dialog, which leaves the OK click as
        // its way to report back.
        setCancelable(false);

        return inflater.inflate(R.layout.fragment_connection_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        TextView message = view.findViewById(R.id.tv_message);
        TextView ok = view.findViewById(R.id.tv_ok);
        // Without arguments, the message view keeps whatever text the layout gives it.
        if (getArguments() != null) {
            message.setText(getArguments().getString("message"));
        }
        ok.setOnClickListener(this);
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // DialogActionListener.
        listener = (DialogActionListener) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            listener.onConfirmed();
        }
    }
}
