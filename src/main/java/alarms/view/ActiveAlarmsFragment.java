/*
 * Shows the site's current faults and warnings in a RecyclerView fed from the alarms list.
 * onViewCreated finds the views, creates the adapter and the AlarmPresenter, then starts a load;
 * the "is_connected_dallevel" preference decides which presenter request starts it. The presenter
 * answers through the AlarmView callbacks: showActiveAlarms and showHistoryAlarms both replace the
 * rows through showList, while showError and showEmptyMessage clear the rows and show a message
 * instead. The presenter is released in onDestroyView.
 */
package alarms.view;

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

import alarm.list.ActiveAlarmAdapter;
import alarms.presenter.AlarmPresenter;
import app.util.SolarPrefs;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;
import com.valvador.conextsolar.home_screen.events.view.AlarmDescriptionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * "Active" tab of the events screen: the site's current faults and warnings (from the cloud, or
 * from the gateway when connected to its access point); a row opens the alarm description.
 */
public class ActiveAlarmsFragment extends Fragment implements AlarmView {
    public static final Factory factory = new Factory();

    public AlarmPresenter presenter;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public ProgressBar progressBar;
    /**
     * showList and showEmptyMessage edit this one list in place and then call
     * notifyDataSetChanged, so the reference is never swapped for a new list.
     */
    public final List<ActiveAlarmModel> alarms = new ArrayList<>();

    public static final class Factory {
        public ActiveAlarmsFragment newInstance() {
            return new ActiveAlarmsFragment();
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
        recyclerView = view.findViewById(R.id.rv_alarms);
        emptyText = view.findViewById(R.id.tv_alarms_empty);
        progressBar = view.findViewById(R.id.pb_alarms);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // openAlarm receives the clicked row View and reads the alarm from that view's tag.
        recyclerView.setAdapter(new ActiveAlarmAdapter(requireContext(), alarms, this::openAlarm));
        // The presenter is created only after the views are found, because loadAlarms calls it at
        // once and its callbacks write to recyclerView, emptyText and progressBar.
        presenter = new AlarmPresenter(this);
        loadAlarms();
    }

    public final void loadAlarms() {
        showProgress();
        // When connected to the gateway the alarm list is requested directly; otherwise the load
        // starts from requestSiteName.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            presenter.requestAlarmList();
        } else {
            presenter.requestSiteName();
        }
    }

    public final void openAlarm(View row) {
        // A row whose tag is null or is not an ActiveAlarmModel opens nothing.
        if (row.getTag() instanceof ActiveAlarmModel) {
            Intent intent = new Intent(getActivity(), AlarmDescriptionActivity.class);
            intent.putExtra("payload", (ActiveAlarmModel) row.getTag());
            // Marks the description screen as opened from this tab; the history tab sends
            // "HistoryEvents" with the same key.
            intent.putExtra("fromActivity", "ActiveAlarms");
            startActivity(intent);
        }
    }

    public final void showList(List<ActiveAlarmModel> list) {
        // After the view is destroyed getView() returns null, so a late answer from the presenter
        // is dropped instead of being written to detached views.
        if (getView() == null) return;
        hideProgress();
        alarms.clear();
        // A null list is handled as an empty one: the rows are cleared and the no-alarms text is
        // shown.
        if (list != null) alarms.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        // The text is set again on each call because showEmptyMessage may have replaced it with an
        // error or other message.
        emptyText.setText(R.string.cloudscreens_no_alarms);
        emptyText.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showActiveAlarms(List<ActiveAlarmModel> list) {
        showList(list);
    }

    @Override
    public void showHistoryAlarms(List<ActiveAlarmModel> list) {
        showList(list);
    }

    @Override
    public void showError(String error) {
        showEmptyMessage(error);
    }

    @Override
    public void showEmptyMessage(String message) {
        // Same guard as showList against answers that arrive after the view is gone.
        if (getView() == null) return;
        hideProgress();
        alarms.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // progressBar stays null until onViewCreated finds it, so calls made before then do
        // nothing.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter is still null if the view was destroyed before onViewCreated ran.
        if (presenter != null) presenter.release();
    }
}
