package alarms.view;

import android.app.DatePickerDialog;

import app.base.view.ContextView;

import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;

import java.util.List;

/**
 * Callbacks for the history tab: date display, per-type counts with their lists, filter label and
 * date picker.
 */
public interface HistoryView extends ContextView {

    void showDate(String str);

    void showAlarmCounts(int i, int i2, List<ActiveAlarmModel> list, List<ActiveAlarmModel> list2, boolean z);

    void showFilterText(String str, boolean z);

    void showDatePicker(DatePickerDialog datePickerDialog);

    void dismissDialog();
}
