/*
 * Chart fragment for monthly history: onCreate installs a MonthlyEnergyReader as the data source
 * and sets its label, and MonthFormatter renders x values as abbreviated month names.
 */
package app.ui.fragments;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import app.ble.StringResIds;
import app.inverter.log.HistoryChartViewModel;
import app.inverter.log.MonthlyEnergyReader;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.math.MathKt;

public final class MonthChartFragment extends BaseChartFragment {
    @Override
    public ValueFormatter createValueFormatter() {
        return new MonthFormatter();
    }

    /**
     * Kotlin-style companion whose create method is the factory for new instances.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final MonthChartFragment create() {
            return new MonthChartFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataSource(new MonthlyEnergyReader(this));
        HistoryChartViewModel dataSource = getDataSource();
        if (dataSource != null) {
            ObservableField<String> label = dataSource.getLabel();
            if (label != null) {
                label.set(getString(StringResIds.monthChartLabel));
            }
        }
    }

    @Override
    public int getVisibleCount() {
        return 6;
    }

    public static class MonthFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float time) {
            Calendar calendar = Calendar.getInstance();
            // Setting day 1 avoids rolling into the next month: on the 31st, setting month 1 alone
            // would give March 3 rather than February.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // The float is rounded to a zero-based month index, so 0 gives January and 10.6 gives
            // December; values past 11 roll into later years under the default lenient calendar.
            calendar.set(Calendar.MONTH, MathKt.roundToInt(time));
            // Formats the result as the abbreviated month name in the device's default locale, for
            // example Jan in English.
            return new SimpleDateFormat("MMM", Locale.getDefault()).format(calendar.getTime());
        }
    }
}
