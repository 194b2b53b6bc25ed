/*
 * Shows a popup with solar power, voltage and PV energy taken as decimal strings from the fragment
 * arguments. onCreateView removes the title and sets a white window background before inflating.
 * onViewCreated passes the view to initViews, which caches the three TextViews, wires the close
 * control and calls showSolarValues. Only initViews sets the cached TextView fields, so
 * showSolarValues must not run before it.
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

import app.util.Constants;
import app.util.ViewUtils;

import com.valvador.conextsolar.R;

import java.math.BigDecimal;

public class SolarEnergyDialog extends DialogFragment {

    public String solarPower;
    public String solarVoltageDecimal;
    public String solarPVEnergy;

    public TextView currentPowerView;
    public TextView voltageView;
    public TextView solarPVEnergyView;

    public final void initViews(View view) {
        // All three keys must be present and hold decimal strings; otherwise the fields stay null
        // or the BigDecimals built below cannot be parsed.
        if (getArguments() != null) {
            solarPower = getArguments().getString("solarPower");
            solarVoltageDecimal = getArguments().getString("solarVoltageDecimal");
            solarPVEnergy = getArguments().getString("solarPVEnergy");
        }
        TextView close = view.findViewById(R.id.tv_close);
        currentPowerView = view.findViewById(R.id.tv_current_power);
        voltageView = view.findViewById(R.id.tv_voltage);
        solarPVEnergyView = view.findViewById(R.id.tv_solar_pv_energy);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showSolarValues(new BigDecimal(solarPower), new BigDecimal(solarVoltageDecimal),new BigDecimal(solarPVEnergy));
    }

    public void showSolarValues(BigDecimal power, BigDecimal voltage, BigDecimal energy) {
        // Voltage is divided by 1000 and rounded half-up to one decimal: "230450" gives 230.5 and
        // "12340" gives 12.3.
        BigDecimal v = voltage.divide(new BigDecimal(1000), 1, BigDecimal.ROUND_HALF_UP);

        // Energy is only rounded half-up to one decimal, so "3.46" becomes 3.5.
        BigDecimal pv = energy.setScale(1, BigDecimal.ROUND_HALF_UP);

        // Power between Constants.NEG_HUNDRED and Constants.HUNDRED, with both ends included, is
        // shown as not available.
        if ((power.compareTo(Constants.HUNDRED) <= 0) && (power.compareTo(Constants.NEG_HUNDRED) >= 0)) {
            currentPowerView.setText(getString(R.string.str_na));
        } else {
            currentPowerView.setText(ViewUtils.formatPower(power, getActivity()));
        }

        solarPVEnergyView.setText(ViewUtils.formatEnergy(pv, getActivity()));
        // A voltage that rounds to zero or below shows not available; otherwise the value is
        // followed by the volts string with no space.
        if (v.compareTo(Constants.ZERO) > 0) {
            voltageView.setText(v + getString(R.string.v));
        } else {
            voltageView.setText(getString(R.string.str_na));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        return inflater.inflate(R.layout.popup_solar_energy_production, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
