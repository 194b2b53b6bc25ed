/*
 * Shows a popup with grid production, grid consumption and grid frequency, read as decimal strings
 * from the fragment arguments. onCreateView removes the title, gives the window a white background
 * and inflates the layout. onViewCreated then wires the close control and fills the three values;
 * every lookup goes through getView(), so both steps need the view to exist. A positive value is
 * shown as formatted power or frequency and anything else as the not-available string, except that
 * a power equal to Constants.ZERO shows 0.0 W.
 */
package app.dashboard.home;

import android.app.Activity;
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

public final class GridInfoDialog extends DialogFragment {
    /**
     * Raw argument strings: the constructor sets each one to "0", and showGridValues overwrites
     * them.
     */
    public String gridFrequency;
    public String gridConsumption;
    public String gridProduction;

    public GridInfoDialog() {
        gridProduction = String.valueOf(0);
        gridConsumption = String.valueOf(0);
        gridFrequency = String.valueOf(0);
    }

    /**
     * Listener body used by bindCloseButton; it closes the dialog and ignores the clicked view.
     */
    public static final void dismissOnClick(GridInfoDialog gridInfoDialog, View view) {
        gridInfoDialog.dismiss();
    }

    /**
     * Must run after onCreateView has returned the layout, because the close view is found through
     * getView().
     */
    public final void bindCloseButton() {
        View view = getView();
        View closeBtn = view == null ? null : view.findViewById(ResourceIds.closeView);
        final GridInfoDialog gridInfoDialog = this;
        ((TextView) closeBtn).setOnClickListener(v -> dismissOnClick(gridInfoDialog, v));
    }

    public final void showGridValues() {
        Bundle arguments = getArguments();
        // The keys are case-sensitive and mixed in style: GridProd, GridConsumption and
        // gridFrequency. Each must hold a decimal string for the BigDecimal constructors below to
        // parse.
        gridProduction = String.valueOf(arguments == null ? null : arguments.getString("GridProd"));
        Bundle arguments2 = getArguments();
        gridConsumption = String.valueOf(arguments2 == null ? null : arguments2.getString("GridConsumption"));
        Bundle arguments3 = getArguments();
        gridFrequency = String.valueOf(arguments3 == null ? null : arguments3.getString("gridFrequency"));

        BigDecimal bigDecimal = new BigDecimal(gridFrequency);
        BigDecimal bigDecimal2 = new BigDecimal(gridProduction);
        BigDecimal bigDecimal3 = new BigDecimal(gridConsumption);

        // BigDecimal.equals also compares scale, so a zero written with a different scale from
        // Constants.ZERO fails this test; since it is not greater than zero either, it ends in the
        // not-available branch.
        if (bigDecimal2.equals(Constants.ZERO)) {
            View view = getView();
            ((TextView) (view == null ? null : view.findViewById(ResourceIds.gridProductionValue)))
                    .setText("0.0 W");
        } else if (bigDecimal2.compareTo(Constants.ZERO) > 0) {
            View view2 = getView();
            ((TextView) (view2 == null ? null : view2.findViewById(ResourceIds.gridProductionValue)))
                    .setText(ViewUtils.formatPower(bigDecimal2, getActivity()));
        } else {
            // Negative production is shown as not available rather than as a signed power.
            View view3 = getView();
            ((TextView) (view3 == null ? null : view3.findViewById(ResourceIds.gridProductionValue)))
                    .setText(getResources().getString(R.string.str_na));
        }

        if (bigDecimal3.equals(Constants.ZERO)) {
            View view4 = getView();
            ((TextView) (view4 == null ? null : view4.findViewById(ResourceIds.gridConsumptionValue)))
                    .setText("0.0 W");
        } else if (bigDecimal3.compareTo(Constants.ZERO) > 0) {
            View view5 = getView();
            ((TextView) (view5 == null ? null : view5.findViewById(ResourceIds.gridConsumptionValue)))
                    .setText(ViewUtils.formatPower(bigDecimal3, getActivity()));
        } else {
            // Negative consumption is treated the same way as negative production.
            View view6 = getView();
            ((TextView) (view6 == null ? null : view6.findViewById(ResourceIds.gridConsumptionValue)))
                    .setText(getResources().getString(R.string.str_na));
        }

        // The value is multiplied by 0.01 and rounded half-up (mode 4) to one decimal, so "5004"
        // gives 50.0 and "5006" gives 50.1. The Hz string follows with no space.
        if (bigDecimal.compareTo(Constants.ZERO) > 0) {
            BigDecimal bigDecimal4 = bigDecimal.multiply(new BigDecimal(0.01))
                    .setScale(1, 4);
            View view7 = getView();
            Activity activity = getActivity();
            ((TextView) (view7 == null ? null : view7.findViewById(ResourceIds.gridFrequencyValue)))
                    .setText(bigDecimal4.toString()
                            + ""
                            + (activity != null ? activity.getString(R.string.hz) : null));
        } else {
            View view8 = getView();
            ((TextView) (view8 != null ? view8.findViewById(ResourceIds.gridFrequencyValue) : null))
                    .setText(getResources().getString(R.string.str_na));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Feature 1 is Window.FEATURE_NO_TITLE, and requestFeature must be called before any
            // content is set, so it comes before inflation.
            if (window != null) window.requestFeature(1);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window2 = dialog2.getWindow();
            // -1 as an ARGB int is opaque white.
            if (window2 != null) window2.setBackgroundDrawable(new ColorDrawable(-1));
        }
        return layoutInflater.inflate(R.layout.popup_grid, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        // Both calls below read views through getView(), which returns this view from this point
        // on.
        super.onViewCreated(view, bundle);
        bindCloseButton();
        showGridValues();
    }
}
