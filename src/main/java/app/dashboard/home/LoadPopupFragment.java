/*
 * Shows a popup with a single load-power reading taken from the loadPower fragment argument. The
 * window is made title-less and white in onCreateView. onViewCreated then calls bindViews, which
 * parses the argument, renders it through showLoadPower and wires the close control. Readings
 * close to zero, bounded by Constants.NEG_HUNDRED and Constants.HUNDRED, are shown as not
 * available, and larger magnitudes as formatted power.
 */
package app.dashboard.home;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.resources.ResourceIds;
import app.util.Constants;
import app.util.ViewUtils;

import com.valvador.conextsolar.R;

import java.math.BigDecimal;

public final class LoadPopupFragment extends DialogFragment {
    /**
     * Raw argument string; it stays "0" until bindViews replaces it.
     */
    public String loadPower;

    public LoadPopupFragment() {
        loadPower = String.valueOf(0);
    }

    public static final void dismissOnClick(LoadPopupFragment loadPopupFragment, View view) {
        loadPopupFragment.dismiss();
    }

    public final void bindViews() {
        Bundle arguments = getArguments();
        // The loadPower key must hold a decimal string for the BigDecimal parse to succeed.
        loadPower = String.valueOf(arguments == null ? null : arguments.getString("loadPower"));
        showLoadPower(new BigDecimal(loadPower));

        // The close view is found through getView(), so this only works once the view has been
        // created.
        View closeView = getView();
        ((TextView) (closeView == null ? null : closeView.findViewById(ResourceIds.closeView)))
                .setOnClickListener(v -> dismissOnClick(LoadPopupFragment.this, v));
    }

    /**
     * Picks the text by comparing against Constants.ZERO, HUNDRED and NEG_HUNDRED. A value equal
     * to Constants.HUNDRED is formatted, while a value equal to Constants.NEG_HUNDRED reaches the
     * final else and shows not available.
     */
    public final void showLoadPower(BigDecimal bigDecimal) {
        if (bigDecimal.compareTo(Constants.ZERO) >= 0) {
            if (bigDecimal.compareTo(Constants.HUNDRED) < 0) {
                View view = getView();
                ((TextView) (view == null ? null : view.findViewById(ResourceIds.loadPowerValue)))
                        .setText(getString(R.string.str_na));
            } else if (bigDecimal.equals(Constants.ZERO)) {
                View view2 = getView();
                ((TextView) (view2 == null ? null : view2.findViewById(ResourceIds.loadPowerValue)))
                        .setText("0.0 W");
            } else if (bigDecimal.compareTo(Constants.ZERO) > 0) {
                // Values at or above Constants.HUNDRED land here and are formatted by
                // ViewUtils.formatPower.
                View view3 = getView();
                ((TextView) (view3 == null ? null : view3.findViewById(ResourceIds.loadPowerValue)))
                        .setText(ViewUtils.formatPower(bigDecimal, getActivity()));
            } else {
                View view4 = getView();
                ((TextView) (view4 == null  ? null : view4.findViewById(ResourceIds.loadPowerValue)))
                        .setText(getResources().getString(R.string.str_na));
            }
        } else if (bigDecimal.compareTo(Constants.NEG_HUNDRED) > 0) {
            // Small negative readings, above Constants.NEG_HUNDRED, also show not available.
            View view5 = getView();
            ((TextView) (view5 == null ? null : view5.findViewById(ResourceIds.loadPowerValue)))
                    .setText(getString(R.string.str_na));
        } else if (bigDecimal.compareTo(Constants.NEG_HUNDRED) < 0) {
            // Readings below Constants.NEG_HUNDRED are passed to formatPower unchanged, sign
            // included.
            View view6 = getView();
            ((TextView) (view6 == null ? null : view6.findViewById(ResourceIds.loadPowerValue)))
                    .setText(ViewUtils.formatPower(bigDecimal, getActivity()));
        } else {
            View view7 = getView();
            ((TextView) (view7 == null ? null : view7.findViewById(ResourceIds.loadPowerValue)))
                    .setText(getResources().getString(R.string.str_na));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before inflation; -1
            // below is opaque white.
            if (window != null) window.requestFeature(1);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window2 = dialog2.getWindow();
            if (window2 != null) window2.setBackgroundDrawable(new ColorDrawable(-1));
        }
        return layoutInflater.inflate(R.layout.popup_load, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews();
    }
}
