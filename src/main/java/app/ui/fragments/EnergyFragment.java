/*
 * A chart fragment that makes a MonthlyLog its data source in onCreate, sets the chart label from
 * a string resource, and shows axis values as one-based indices. Instances come from
 * Companion.create.
 */
package app.ui.fragments;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import app.ble.StringResIds;
import app.inverter.log.HistoryChartViewModel;
import app.inverter.log.MonthlyLog;

import com.github.mikephil.charting.formatter.ValueFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;

public final class EnergyFragment extends BaseChartFragment {
    public static final Companion Companion = new Companion(null);

    // Shows the rounded x value as a one-based index
    public static class IndexLabelFormatter extends ValueFormatter {

        /**
         * Rounds before adding one: 0.4 becomes 0 and shows "1", and 2.6 becomes 3 and shows "4".
         */
        @Override
        public String getFormattedValue(float value) {
            return String.valueOf(MathKt.roundToInt(value) + 1);
        }
    }

    @Override
    public ValueFormatter createValueFormatter() {
        return new IndexLabelFormatter();
    }

    public static final class Companion {
        public Companion() {
        }

        public final EnergyFragment create() {
            return new EnergyFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs in onCreate so the data source exists before BaseChartFragment.onCreateView binds
        // it and starts the load.
        setDataSource(new MonthlyLog(this));
        HistoryChartViewModel dataSource = getDataSource();
        ObservableField<String> label = dataSource == null ? null : dataSource.getLabel();
        if (label != null) {
            label.set(getString(StringResIds.chartLabel));
        }
    }
}
