/*
 * Holds the numeric date and time fields of a picker screen as observables and formats them into
 * display strings. The click handlers only forward to DateTimeCallback. dateText and timeText are
 * not derived automatically, so updateDateText or updateTimeText must be called after the numeric
 * fields change.
 */
package app.inverter.log;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import device.config.Country;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DateTimeViewModel extends BaseViewModel {
    public interface DateTimeCallback extends BaseViewModel.Callback {
        void onDayPicked();

        void onHourPicked();

        void onMinutePicked();

        void onSecondPicked();
    }

    public final ObservableField<String> dateText = new ObservableField<>("");
    /**
     * Every numeric field starts at 1, and both text fields stay empty until an update method
     * runs.
     */
    public final ObservableInt dayField = new ObservableInt(1);
    public final ObservableInt hourField = new ObservableInt(1);
    /**
     * updateTimeText reads hourField and never this field.
     */
    public final ObservableInt hourOfDayField = new ObservableInt(1);
    public final DateTimeCallback eventCallback;
    public final ObservableInt minuteField = new ObservableInt(1);
    public final ObservableInt monthField = new ObservableInt(1);
    public final ObservableField<Country> selectedCountry = new ObservableField<>();
    public final ObservableInt modbusAddress = new ObservableInt(1);
    public final ObservableInt secondField = new ObservableInt(1);
    public final ObservableField<String> timeText = new ObservableField<>("");
    public final ObservableInt yearField = new ObservableInt(1);

    public DateTimeViewModel(DateTimeCallback onEventCallback) {
        super(onEventCallback);
        this.eventCallback = onEventCallback;
    }

    public final ObservableField<Country> getSelectedCountry() {
        return this.selectedCountry;
    }

    public final ObservableInt getDayField() {
        return this.dayField;
    }

    public final ObservableInt getSecondField() {
        return this.secondField;
    }

    public final ObservableInt getMonthField() {
        return this.monthField;
    }

    public final ObservableInt getHourField() {
        return this.hourField;
    }

    public final ObservableInt getMinuteField() {
        return this.minuteField;
    }

    public final ObservableInt getHourOfDayField() {
        return this.hourOfDayField;
    }

    public final ObservableField<String> getDateText() {
        return this.dateText;
    }

    public final ObservableField<String> getTimeText() {
        return this.timeText;
    }

    public final ObservableInt getModbusAddress() {
        return this.modbusAddress;
    }

    public final ObservableInt getYearField() {
        return this.yearField;
    }

    /**
     * The four click handlers only forward to the matching picked method of the callback.
     */
    public final void onSecondClick() {
        this.eventCallback.onSecondPicked();
    }

    public final void onHourClick() {
        this.eventCallback.onHourPicked();
    }

    public final void onMinuteClick() {
        this.eventCallback.onMinutePicked();
    }

    public final void onDayClick() {
        this.eventCallback.onDayPicked();
    }

    public final void updateDateText() {
        // Any exception leaves dateText unchanged.
        try {
            Calendar selectedDateCalendar = GregorianCalendar.getInstance();
            // monthField is 1-based while Calendar months are 0-based, hence the minus one. The
            // calendar is lenient, so out-of-range values roll over: day 32 of month 1 becomes day
            // 1 of month 2. Day 5 and month 3 format as "05-03-" followed by the four-digit year.
            selectedDateCalendar.set(this.yearField.get(), this.monthField.get() - 1, this.dayField.get());
            String formattedValue = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(selectedDateCalendar.getTime());
            this.dateText.set(formattedValue);
        } catch (Exception e) {
        }
    }

    /**
     * The parts are joined as hours:minutes:seconds. With hour 9, minute 7 and second 5 this gives
     * "09:07:05". Locale.US keeps the digits ASCII.
     */
    public final void updateTimeText() {
        // Any exception leaves timeText unchanged.
        try {
            Locale locale = Locale.US;
            String seconds = String.format(locale, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.secondField.get())}, 1));
            String minutes = String.format(locale, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.minuteField.get())}, 1));
            // "%02d" pads to at least two digits but never truncates, so a value of 123 prints as
            // "123".
            String hours = String.format(locale, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.hourField.get())}, 1));
            this.timeText.set(hours + ':' + minutes + ':' + seconds);
        } catch (Exception e) {
        }
    }
}
