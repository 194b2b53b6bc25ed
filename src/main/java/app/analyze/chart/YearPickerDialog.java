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

public class YearPickerDialog extends DialogFragment {
    public PickerType pickerType; //Picker Type
    public DatePickerDialog.OnDateSetListener dateSetListener; //For callback
    public int year;


    //Confirm button functionality
    private void onConfirmClick(NumberPicker pickerYear, View myAppView) {
        // Only the yearly type reports a value; any other type just closes the dialog without
        // calling the listener.
        if (pickerType == PickerType.YEARLY_PICKER)
            dateSetListener.onDateSet(null, pickerYear.getValue(), 0, 0);
        dismiss();                          //Close the dialog
    }

    //Cancel button functionality
    private void onCancelClick(View myAppView) {
        dismiss();                          //Dismiss the dialog
    }


    //Function for setting the picker text color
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
        picker.invalidate();
    }


    //Set the layout views
    public final void setupViews (View myAppView) {
        //Get current time
        Calendar calendar = Calendar.getInstance();

        NumberPicker pickerYear   = myAppView.findViewById(R.id.picker_year);
        TextView titleBig   = myAppView.findViewById(R.id.date_picker_title_big);
        TextView buttonOk     = myAppView.findViewById(R.id.btn_ok);
        TextView buttonCancel = myAppView.findViewById(R.id.btn_cancel);

        //Set the picker text color
        setPickerTextColor(pickerYear, getContext().getColor(R.color.heading_txt_color));

        //Limit the year pickerYear from five years before (currentYear-5) up to current year
        int curYear = calendar.get(Calendar.YEAR);
        // For example, in 2024 the years run from 2019 to 2024; a configured year outside that
        // range is clamped by NumberPicker.
        pickerYear.setMinValue(curYear - 5);
        pickerYear.setMaxValue(curYear);


        titleBig.setVisibility(View.VISIBLE);
        // The title shows the configured year even when the picker has clamped its own value.
        titleBig.setText(String.valueOf(year));
        pickerYear.setValue(year);

        // Set the picker text color on Android 10 and newer
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickerYear.setTextColor(getContext().getColor(R.color.heading_txt_color));
        }

        //Onclick for the Ok button
        buttonOk.setOnClickListener(v -> onConfirmClick(pickerYear, v));
        //onclick for the Cancel button
        buttonCancel.setOnClickListener(this::onCancelClick);
    }

    //Configure without day and month
    public void configure( DatePickerDialog.OnDateSetListener callback, PickerType type,
                          @SuppressWarnings("SameParameterValue") int year) {
        //Copy the parameters to the local variables
        this.dateSetListener = callback;
        // pickerType must be YEARLY_PICKER for Ok to deliver a result.
        this.pickerType = type;
        this.year = year;
    }

    //Function for creating a customized layout
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            //Remove the title from the dialog frame
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            //Set the background color for the frame layout to white
            ColorDrawable d = new ColorDrawable(Color.WHITE);
            dialog.getWindow().setBackgroundDrawable(d);

        }

        //Inflate the layout and return the view
        View myAppView = inflater.inflate(R.layout.activity_year_picker, container, false);

        return myAppView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //Callback for view is been successfully created then create the layout content
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }
}
