/*
 * Chart screen for daily log data. It installs a daily log parser as the view model in onCreate,
 * before the base class binds it in onCreateView, and sets the chart title. The x axis shows 7
 * labels, each rendered as a clock hour by TimeValueFormatter.
 */
package app.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import app.ble.StringResIds;
import app.inverter.log.DailyLogParser;
import app.inverter.log.HistoryChartViewModel;

import com.github.mikephil.charting.formatter.ValueFormatter;

import kotlin.math.MathKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class EnergyChartFragment extends ChartFragment {
    public static final Companion Companion = new Companion();

    @Override
    public ValueFormatter getValueFormatter() {
        return new TimeValueFormatter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModel(new DailyLogParser(this));
        HistoryChartViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // The title is set only when both the view model and its label field exist.
            ObservableField<String> label = viewModel.getLabel();
            if (label != null) {
                label.set(getString(StringResIds.daily_chart_label));
            }
        }
    }

    @Override
    public int getPointCount() {
        return 7;
    }

    public static final class Companion {
        public Companion() {
        }

        @NonNull
        public EnergyChartFragment create() {
            return new EnergyChartFragment();
        }
    }

    /**
     * Maps an x index to a time of day: each unit is 12 minutes past 05:00. Calendar's lenient
     * rollover turns the minute total into hours, e.g. value 5 gives 5·12+300 = 360 minutes, which
     * is 06:00.
     */
    public static final class TimeValueFormatter extends ValueFormatter {
        @NonNull
        @Override
        public String getFormattedValue(final float value) {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            // The value is rounded first, so 4.6 counts as 5; value 0 gives 300 minutes, which is
            // 05:00.
            calendar.set(Calendar.MINUTE, MathKt.roundToInt(value) * 12 + 5 * 60);
            // The 12-hour "hh" pattern with literal "00" shows only the hour, so 324 minutes
            // (05:24) prints as "05:00" and 17:00 prints as "05:00".
            return new SimpleDateFormat("hh:'00'", Locale.getDefault()).format(calendar.getTime());
        }
    }
}
