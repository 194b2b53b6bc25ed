package alarms.presenter;

import android.app.DatePickerDialog;
import android.content.Context;

import alarm.data.HistoryAlarmRepository;
import alarms.view.HistoryView;
import app.base.App;
import app.gateway.request.RequestHandler;
import app.util.SolarPrefs;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.KeyAPIType;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.database.entity.AlarmEntity;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Event history: loads the site's alarms for one day (today unless a date is picked), a page of
 * PAGE_SIZE at a time, and hands the view each page's faults and warnings separately with the
 * counts so far.
 */
public class ActiveEventsPresenter {
    public static final int PAGE_SIZE = 10;
    public final HistoryView view;
    public final HistoryAlarmRepository repository;
    public final Calendar selectedDate = Calendar.getInstance();
    public int page = 1;
    public boolean loading;
    public boolean lastPage;
    public int faultCount;
    public int warningCount;
    /** The cloud history loaded so far, kept in the Room cache for the gateway. */
    public final List<ActiveAlarmModel> loaded = new ArrayList<>();
    /** A new day was asked for while a page was in flight; that page's answer is dropped for it. */
    private boolean reloadPending;

    public ActiveEventsPresenter(HistoryView view) {
        this.view = view;
        this.repository = new HistoryAlarmRepository(this);
    }

    /**
     * Starts the chosen day again from page 1. If a page is still in flight, it only marks the
     * reload; the answer or error for that page then runs it.
     */
    public void loadHistory() {
        if (loading) {
            reloadPending = true;
            return;
        }
        // Reset before the request: the view replaces its list only when page is 1, and the counts
        // are running totals.
        page = 1;
        lastPage = false;
        faultCount = 0;
        warningCount = 0;
        loaded.clear();
        view.showDate(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(selectedDate.getTime()));
        view.showProgress();
        loadPage();
    }

    /** The next page, asked for by the list's endless scroll while no load runs and pages remain. */
    public void loadMore() {
        // The page number is raised before the request, so the view appends this answer instead of
        // replacing the list.
        page++;
        loadPage();
    }

    public void loadPage() {
        loading = true;
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // Same filter as the active list, for the gateway's event history; it comes in one answer.
            lastPage = true;
            repository.loadDalleVelHistoryEvents("regex=(/FLT/LIST|/WRN/LIST)$&lang=en");
        } else {
            // Locale.US keeps the request date in ASCII digits on any device; the date shown to
            // the user uses the default locale.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.getTime());
            HashMap<String, Object> map = new HashMap<>();
            map.put("siteName", SolarGatewayApplication.lastDeviceName);
            // The day "yyyy-MM-dd" is sent as "yyyy-MM-dd 00:00:00" to "yyyy-MM-dd 23:59:59", both
            // ends inclusive.
            map.put("fromDate", day + " 00:00:00");
            map.put("toDate", day + " 23:59:59");
            map.put("pageNumber", page);
            map.put("pageSize", PAGE_SIZE);
            // Offline the cache answers at once with all it has.
            lastPage = !RequestHandler.getInstance().isNetworkAvailable(App.getInstance());
            repository.loadHistoryAlarms(map);
        }
    }

    public void openDatePicker(Context context) {
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, dayOfMonth) -> {
            selectedDate.set(year, month, dayOfMonth);
            loadHistory();
        }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        // Future days cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        view.showDatePicker(dialog);
    }

    /** Drops the answer of a page asked for before a new day was picked, and loads that day. */
    private boolean reloadIfPending() {
        if (!reloadPending) return false;
        reloadPending = false;
        // Cleared first, or loadHistory would only set reloadPending again and return.
        loading = false;
        loadHistory();
        return true;
    }

    public void onAlarmsReceived(ActiveAlarmResponseModel model) {
        if (reloadIfPending()) return;
        view.hideProgress();
        loading = false;
        List<ActiveAlarmModel> faults = new ArrayList<>();
        List<ActiveAlarmModel> warnings = new ArrayList<>();
        if (model != null && model.getResponse() != null) {
            for (ActiveAlarmModel alarm : model.getResponse()) {
                // Any type other than "FLT" in any case counts as a warning, including a null
                // type.
                if ("FLT".equalsIgnoreCase(alarm.getType())) faults.add(alarm);
                else warnings.add(alarm);
            }
        }
        // A short page is the last one.
        lastPage = lastPage || faults.size() + warnings.size() < PAGE_SIZE;
        // Only cloud answers received online are cached. The cache entry holds a copy of every
        // page loaded so far for this day, keyed by the history type and the last activity name.
        if (model != null && model.getResponse() != null && !SolarPrefs.getBoolean("is_connected_dallevel")
                && RequestHandler.getInstance().isNetworkAvailable(App.getInstance())) {
            loaded.addAll(model.getResponse());
            AppDatabase.Companion.getAppDataBase(App.getInstance()).alarmDao().insertAlarmData(
                    new AlarmEntity(KeyAPIType.HISTORY_EVENTS + "_" + SolarGatewayApplication.lastActivityName, new ArrayList<>(loaded)));
        }
        faultCount += faults.size();
        warningCount += warnings.size();
        // Taken from the running totals, so an empty later page does not show the empty text over
        // earlier rows.
        boolean empty = faultCount == 0 && warningCount == 0;
        view.showAlarmCounts(faultCount, warningCount, faults, warnings, empty);
    }

    public void showError(String error) {
        if (reloadIfPending()) return;
        view.hideProgress();
        loading = false;
        // Stops the endless scroll from retrying. The empty lists let the view drop its loading
        // row while keeping the rows already shown.
        lastPage = true;
        view.showAlarmCounts(faultCount, warningCount, new ArrayList<>(), new ArrayList<>(), faultCount + warningCount == 0);
        view.showFilterText(error, true);
    }
}
