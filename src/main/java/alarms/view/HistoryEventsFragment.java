/*
 * Displays the paged day history that ActiveEventsPresenter loads. onViewCreated builds an empty
 * PagedAlarmAdapter and the presenter. It then attaches an EndlessScrollListener that reads the
 * presenter's public loading and lastPage fields to decide when to call loadMore. The presenter
 * calls back with showDate and the progress methods, with showAlarmCounts once per page and with
 * showFilterText on errors. showAlarmCounts checks presenter.page to choose between replacing the
 * rows and appending to them. A tap on the date line goes through presenter.openDatePicker, which
 * hands the dialog back through showDatePicker.
 */
package alarms.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alarm.list.EndlessScrollListener;
import alarm.list.PagedAlarmAdapter;
import alarms.presenter.ActiveEventsPresenter;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;
import com.valvador.conextsolar.home_screen.events.view.AlarmDescriptionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * "History" tab of the events screen: the faults, then the warnings, of the picked day, a page at
 * a time as the list is scrolled to its end; tapping the date line opens a date picker, a row
 * opens the alarm description.
 */
public class HistoryEventsFragment extends Fragment implements HistoryView {
    public static final Companion Companion = new Companion();

    /**
     * Its public page, loading and lastPage fields are read directly by the scroll listener and by
     * showAlarmCounts.
     */
    public ActiveEventsPresenter presenter;
    public PagedAlarmAdapter adapter;
    public TextView dateText;
    public TextView emptyText;
    public ProgressBar progressBar;

    public static final class Companion {
        public HistoryEventsFragment newInstance() {
            return new HistoryEventsFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudscreens_alarm_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateText = view.findViewById(R.id.tv_alarm_filter);
        emptyText = view.findViewById(R.id.tv_alarms_empty);
        progressBar = view.findViewById(R.id.pb_alarms);
        RecyclerView recyclerView = view.findViewById(R.id.rv_alarms);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows; each alarm arrives later through addAlarm.
        adapter = new PagedAlarmAdapter(requireContext(), new ArrayList<>(), this::openAlarm);
        recyclerView.setAdapter(adapter);
        presenter = new ActiveEventsPresenter(this);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                // loading is true from loadPage until onAlarmsReceived or showError clears it, so
                // no second page is asked for while one is in flight.
                return presenter.loading;
            }

            @Override
            public boolean isLastPage() {
                // lastPage becomes true in four cases: on the gateway path, when offline, after an
                // error, or on a short page. For example, a page of 7 alarms is fewer than
                // PAGE_SIZE 10, so it ends paging. Only loadHistory resets it.
                return presenter.lastPage;
            }

            @Override
            public void loadMore() {
                // Increments presenter.page and sets loading before sending the request.
                presenter.loadMore();
                // The loading row is added after the scroll callback, which may not change the list.
                recyclerView.post(() -> {
                    // If the answer came back before this posted block ran, loading is already
                    // false and no loading row is added after the new rows.
                    if (presenter.loading) adapter.showLoading();
                });
            }
        });
        dateText.setVisibility(View.VISIBLE);
        // A picked date resets paging and reloads through loadHistory. The picker built by the
        // presenter cannot go past the current time.
        dateText.setOnClickListener(v -> presenter.openDatePicker(requireContext()));
        // First load: today's date, page 1.
        presenter.loadHistory();
    }

    public final void openAlarm(View row) {
        if (row.getTag() instanceof ActiveAlarmModel) {
            Intent intent = new Intent(getActivity(), AlarmDescriptionActivity.class);
            intent.putExtra("payload", (ActiveAlarmModel) row.getTag());
            intent.putExtra("fromActivity", "HistoryEvents");
            startActivity(intent);
        }
    }

    @Override
    public void showDate(String date) {
        if (dateText != null) dateText.setText(date);
    }

    @Override
    public void showAlarmCounts(int faults, int warnings, List<ActiveAlarmModel> faultList, List<ActiveAlarmModel> warningList, boolean empty) {
        // adapter is null until onViewCreated runs, so earlier callbacks are ignored.
        if (adapter == null) return;
        // Page 1 means loadHistory started over, so old rows are cleared. Later pages are appended
        // after the loading row is removed. For example, a second page of 3 faults and 2 warnings
        // adds 3 fault rows and then 2 warning rows below the rows already there, so faults come
        // before warnings within each page, not across the whole list.
        if (presenter.page == 1) adapter.clearAlarms();
        else if (adapter.loadingShown) adapter.hideLoading();
        for (ActiveAlarmModel alarm : faultList) adapter.addAlarm(alarm);
        for (ActiveAlarmModel alarm : warningList) adapter.addAlarm(alarm);
        emptyText.setText(R.string.cloudscreens_no_alarms);
        // empty comes from the presenter's running totals, so an empty later page does not show
        // the no-alarms text over earlier rows.
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFilterText(String text, boolean show) {
        // The message is shown only when the list has no rows and the text is not empty. On a
        // failed first page, showError has just cleared the rows through showAlarmCounts, so the
        // message appears; on a later page the earlier rows stay and the message does not.
        if (emptyText != null && !text.isEmpty() && adapter.getItemCount() == 0) {
            emptyText.setText(text);
            emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showDatePicker(DatePickerDialog datePickerDialog) {
        // The presenter has already set the callback and the maximum date, so showing the dialog
        // is all that is left here.
        datePickerDialog.show();
    }

    @Override
    public void showProgress() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void dismissDialog() {
    }
}
