/*
 * Shows an untitled white dialog with the generator's running-since text and its power, both read
 * back from the arguments that newInstance sets. The power is stored as a string and turned back
 * into a BigDecimal before ViewUtils.formatPower formats it for the view. The close button
 * dismisses the dialog.
 */
package app.dashboard.home;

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

import app.util.ViewUtils;

import com.valvador.conextsolar.R;

import java.math.BigDecimal;

/**
 * Shows the generator's running-since text and its power from the "runningSince" and
 * "generatorPower" arguments.
 */
public class GeneratorDialogFragment extends DialogFragment {

    public static GeneratorDialogFragment newInstance(String runningSince, BigDecimal generatorPower) {
        Bundle bundle = new Bundle();
        bundle.putString("runningSince", runningSince);
        // The power travels as its string form and is parsed again in onViewCreated; BigDecimal
        // keeps its scale across that round trip, so 1500.00 comes back as 1500.00.
        bundle.putString("generatorPower", String.valueOf(generatorPower));
        GeneratorDialogFragment fragment = new GeneratorDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The checks are needed because getDialog() is null when the fragment is not shown as a
        // dialog. requestFeature has to run before content is set, so it cannot move after
        // inflation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        return inflater.inflate(R.layout.popup_generator, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_generator_close).setOnClickListener(v -> dismiss());
        // Without arguments both texts keep what the layout sets, and the close button still
        // works.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.tv_generator_running_since)).setText(getArguments().getString("runningSince"));
            ((TextView) view.findViewById(R.id.tv_generator_power)).setText(
                    ViewUtils.formatPower(new BigDecimal(getArguments().getString("generatorPower")), getActivity()));
        }
    }
}
