/*
 * Shows a dialog with month and year NumberPickers and reports the chosen period through a
 * DatePickerDialog.OnDateSetListener. configure has to run before the dialog is shown, because
 * onViewCreated calls setupViews, which reads the stored month, year and picker type to set up the
 * pickers and titles. OK sends the year and a 0-based month (or month 0 for the yearly type) to
 * the listener and closes the dialog, while Cancel only closes it.
 */
package app.analyze.chart;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valvador.conextsolar.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class MonthPickerDialog extends DialogFragment {
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public PickerType pickerType;
    /**
     * month is 1-based (1 is January) and year is a calendar year; configure sets both, and
     * setupViews reads them.
     */
    public int month, year;


    /**
     * Without a listener the dialog just closes. The month sent is the picker's 0-based value, so
     * March is 2, which matches the 0-based month that DatePickerDialog listeners receive; the day
     * argument is always 0.
     */
    private void onConfirmClick(NumberPicker pickerYear, NumberPicker pickerMonth, View myAppView) {
        if (dateSetListener == null) { dismiss(); return; }
        if (pickerType == PickerType.YEARLY_PICKER) {
            dateSetListener.onDateSet(null, pickerYear.getValue(), 0, 0);
        } else {
            dateSetListener.onDateSet(null, pickerYear.getValue(), pickerMonth.getValue(), 0);
        }
        dismiss();
    }

    private void onCancelClick(View myAppView) {
        dismiss();
    }


    /**
     * A NumberPicker draws its non-selected numbers with the private mSelectorWheelPaint, reached
     * here by reflection, and shows the selected number in an EditText child, so both are
     * recolored. If reflection fails, the exception is ignored and only the EditText changes
     * color.
     */
    public static void setPickerTextColor(NumberPicker picker, int color) {
        try{
            Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);
            ((Paint)selectorWheelPaintField.get(picker)).setColor(color);
        }
        catch(NoSuchFieldException e){}
        catch(IllegalAccessException e){}
        catch(IllegalArgumentException e){}

        final int count = picker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = picker.getChildAt(i);
            if(child instanceof EditText){
                ((EditText) child).setTextColor(color);
            }
        }
        // Forces a redraw so the new paint color shows at once.
        picker.invalidate();
    }


    public final void setupViews (View myAppView) {
        Calendar calendar = Calendar.getInstance();

        final String[] displayedMonthValues =  new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        NumberPicker pickerMonth = (NumberPicker) myAppView.findViewById(R.id.picker_month);
        NumberPicker pickerYear   = (NumberPicker) myAppView.findViewById(R.id.picker_year);
        TextView titleBig   = (TextView) myAppView.findViewById(R.id.date_picker_title_big);
        TextView title   = (TextView) myAppView.findViewById(R.id.date_picker_title);
        TextView buttonOk     = (TextView) myAppView.findViewById(R.id.btn_ok);
        TextView buttonCancel = (TextView) myAppView.findViewById(R.id.btn_cancel);

        setPickerTextColor(pickerMonth, getContext().getColor(R.color.heading_txt_color));
        setPickerTextColor(pickerYear, getContext().getColor(R.color.heading_txt_color));


        buttonOk.setOnClickListener(v -> onConfirmClick(pickerYear, pickerMonth, v));
        buttonCancel.setOnClickListener(this::onCancelClick);

        int curYear = calendar.get(Calendar.YEAR);
        // Years run from 2000 up to the current year.
        pickerYear.setMinValue(2000);
        pickerYear.setMaxValue(curYear);
        pickerYear.setValue(year);

        // Set the picker text color on Android 10 and newer
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickerYear.setTextColor(getContext().getColor(R.color.heading_txt_color));
            pickerMonth.setTextColor(getContext().getColor(R.color.heading_txt_color));
        }

        pickerMonth.setMinValue(0);
        pickerMonth.setMaxValue(11);
        pickerMonth.setValue(month - 1);//String month articles starts from 0

        // Only the monthly picker sets the title; the year value is set above for every type.
        if (pickerType == PickerType.MONTHLY_PICKER) {
            pickerMonth.setVisibility(View.VISIBLE);
            // month has to be in 1..12 here, or the array index throws; month 12, for example,
            // reads index 11, "Dec".
            titleBig.setText(displayedMonthValues[month - 1]);//String month articles starts from 0
            title.setVisibility(View.VISIBLE);
            title.setText(String.valueOf(year));
        }

        // Called after the 0..11 range is set, because NumberPicker needs at least max - min + 1
        // displayed values, and the 12 month names cover that range exactly.
        pickerMonth.setDisplayedValues(displayedMonthValues);
    }

    /**
     * day is accepted but not stored, since the pickers have no day column.
     */
    public void configure( DatePickerDialog.OnDateSetListener callback, PickerType type,
                          @SuppressWarnings("SameParameterValue") int day, int month, int year) {

        this.dateSetListener = callback;
        this.pickerType = type;
        this.month = month;
        this.year = year;


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            // The no-title feature must be requested before the dialog's content is attached, so
            // it is done here while the view is still being created.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            ColorDrawable d = new ColorDrawable(Color.WHITE);
            dialog.getWindow().setBackgroundDrawable(d);

        }

        View myAppView = inflater.inflate(R.layout.activity_month_picker, container, false);

        return myAppView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }
}
