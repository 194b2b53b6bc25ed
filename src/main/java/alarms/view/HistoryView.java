/*
 * View callbacks for a history screen: a date string, fault and warning counts with their lists
 * and an empty flag, filter text and its visibility, and a date picker dialog to show or dismiss.
 */
package alarms.view;

import android.app.DatePickerDialog;

import app.base.view.ContextView;

import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;

import java.util.List;

public interface HistoryView extends ContextView {

    void showDate(String date);

    void showAlarmCounts(int faults, int warnings, List<ActiveAlarmModel> faultList, List<ActiveAlarmModel> warningList, boolean empty);

    void showFilterText(String text, boolean show);

    void showDatePicker(DatePickerDialog datePickerDialog);

    void dismissDialog();
}
