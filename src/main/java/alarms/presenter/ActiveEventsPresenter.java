package alarms.presenter;

import android.app.DatePickerDialog;
import android.content.Context;

import alarm.data.HistoryAlarmRepository;
import alarms.view.HistoryView;
import app.util.SolarPrefs;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Event history: loads the site's alarms for one day (today unless a date is picked) and hands the
 * view the faults and warnings separately.
 */
public class ActiveEventsPresenter {
    public final HistoryView view;
    public final HistoryAlarmRepository repository;
    public final Calendar selectedDate = Calendar.getInstance();

    public ActiveEventsPresenter(HistoryView view) {
        this.view = view;
        this.repository = new HistoryAlarmRepository(this);
    }

    public void loadHistory() {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.getTime());
        view.showDate(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(selectedDate.getTime()));
        view.showProgress();
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // Same filter as the active list, for the gateway's event history.
            repository.loadDalleVelHistoryEvents("regex=(/FLT/LIST|/WRN/LIST)$&lang=en");
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("siteName", SolarGatewayApplication.lastDeviceName);
            map.put("fromDate", day + " 00:00:00");
            map.put("toDate", day + " 23:59:59");
            repository.loadHistoryAlarms(map);
        }
    }

    public void openDatePicker(Context context) {
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, dayOfMonth) -> {
            selectedDate.set(year, month, dayOfMonth);
            loadHistory();
        }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        view.showDatePicker(dialog);
    }

    public void onAlarmsReceived(ActiveAlarmResponseModel model) {
        view.hideProgress();
        List<ActiveAlarmModel> faults = new ArrayList<>();
        List<ActiveAlarmModel> warnings = new ArrayList<>();
        if (model != null && model.getResponse() != null) {
            for (ActiveAlarmModel alarm : model.getResponse()) {
                if ("FLT".equalsIgnoreCase(alarm.getType())) faults.add(alarm);
                else warnings.add(alarm);
            }
        }
        boolean empty = faults.isEmpty() && warnings.isEmpty();
        view.showAlarmCounts(faults.size(), warnings.size(), faults, warnings, empty);
    }

    public void showError(String error) {
        view.hideProgress();
        view.showAlarmCounts(0, 0, new ArrayList<>(), new ArrayList<>(), true);
        view.showFilterText(error, true);
    }
}
