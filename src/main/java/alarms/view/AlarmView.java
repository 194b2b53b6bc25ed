/*
 * Screen callbacks for alarms: active and history lists of ActiveAlarmModel, an error string, and
 * an empty-list message.
 */
package alarms.view;

import app.base.view.ContextView;

import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;

import java.util.List;

public interface AlarmView extends ContextView {

    void showActiveAlarms(List<ActiveAlarmModel> alarmList);

    void showHistoryAlarms(List<ActiveAlarmModel> alarmList);

    void showError(String error);

    void showEmptyMessage(String message);
}
