package app.dashboard.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;

import app.util.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Lists every battery with its state of charge, power, voltage, temperature and backup time, the
 * readings in their units. The list comes from the "batteryList" argument; the dashboard refreshes
 * an open dialog (tag "BatteryDialogFragment") through setDataOnViews.
 */
public class BatteryDialogFragment extends DialogFragment {

    public LinearLayout batteryContainer;

    public static BatteryDialogFragment newInstance(ArrayList<BatteryModel> batteryModels) {
        Bundle bundle = new Bundle();
        // Kept in the arguments, the list survives the fragment being recreated.
        bundle.putParcelableArrayList("batteryList", batteryModels);
        BatteryDialogFragment fragment = new BatteryDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Must run before the content view is set; getDialog is null when the fragment is not
            // shown as a dialog.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        return inflater.inflate(R.layout.popup_battery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        batteryContainer = view.findViewById(R.id.ll_battery_list);
        view.findViewById(R.id.tv_battery_close).setOnClickListener(v -> dismiss());
        if (getArguments() != null) {
            ArrayList<BatteryModel> batteryModels = getArguments().getParcelableArrayList("batteryList");
            if (batteryModels != null) {
                setDataOnViews(batteryModels);
            }
        }
    }

    /**
     * Replaces the rows with one row per battery in the given order.
     */
    public void setDataOnViews(ArrayList<BatteryModel> batteryModels) {
        if (batteryContainer == null) {
            // Before onViewCreated there is no container, and the refresh is dropped.
            return;
        }
        // Clearing first makes a refresh replace the rows instead of adding to them.
        batteryContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(batteryContainer.getContext());
        for (BatteryModel battery : batteryModels) {
            // The container supplies layout parameters, but the row is added below by hand.
            View row = inflater.inflate(R.layout.item_battery_popup, batteryContainer, false);
            ((TextView) row.findViewById(R.id.tv_battery_name)).setText(battery.getBatteryName());
            ((TextView) row.findViewById(R.id.tv_battery_soc)).setText(shown(battery.getSoc(), 'S'));
            ((TextView) row.findViewById(R.id.tv_battery_power)).setText(shown(battery.getPower(), 'P'));
            ((TextView) row.findViewById(R.id.tv_battery_voltage)).setText(shown(battery.getVoltage(), 'V'));
            ((TextView) row.findViewById(R.id.tv_battery_temp)).setText(shown(battery.getTemp(), 'T'));
            ((TextView) row.findViewById(R.id.tv_battery_backup_time)).setText(battery.getBackupTime());
            batteryContainer.addView(row);
        }
    }

    /**
     * A reading in the dashboard's units as read: state of charge in %, power in W, voltage in mV,
     * temperature in 0.01 K (as SolarDataMapper.parseEnergyValue gives them); text that is no number
     * is shown as it is.
     */
    private String shown(String value, char kind) {
        try {
            BigDecimal v = new BigDecimal(value);
            switch (kind) {
                // Rounded to a whole percent, e.g. 87.5 gives 88%.
                case 'S': return v.setScale(0, RoundingMode.HALF_UP) + "%";
                case 'P': return ViewUtils.formatPower(v, getActivity());
                // mV to V at one decimal, e.g. 52345 gives 52.3 followed by the volt unit string.
                case 'V': return v.divide(new BigDecimal(1000), 1, RoundingMode.HALF_UP) + " " + getString(R.string.v);
                // e.g. 29815 gives 298.2 minus 273, shown as 25.2 °C.
                default: return v.divide(new BigDecimal(100), 1, RoundingMode.HALF_UP).subtract(new BigDecimal(273)) + " °C";
            }
        } catch (RuntimeException notANumber) {
            // A null value lands here too, as its NullPointerException is a RuntimeException.
            return value;
        }
    }
}
