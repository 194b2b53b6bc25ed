/*
 * Backs a paged alarm list in which the last row can be a loading indicator instead of an alarm.
 * The indicator is a placeholder ActiveAlarmModel appended by showLoading. The loadingShown flag
 * makes getItemViewType report loadingType for the last position only, so onCreateViewHolder
 * inflates item_loading for it and onBindViewHolder leaves it unbound. A caller pages by calling
 * showLoading, then hideLoading when the page arrives, then addAlarm for each new alarm;
 * clearAlarms resets both the list and the flag. Each list change is followed by the matching
 * notifyItemInserted or notifyItemRemoved call, so RecyclerView updates just that row.
 */
package alarm.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;

import java.util.List;

import kotlin.text.StringsKt;

public final class PagedAlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final android.view.View.OnClickListener itemClickListener;
    public final Context context;
    public final List<ActiveAlarmModel> alarms;
    /**
     * View type for normal alarm rows; loadingType marks the placeholder row.
     */
    public int itemType = 0;
    public final int loadingType = 1;
    /**
     * True from showLoading until hideLoading or clearAlarms; while true, the last list position
     * is drawn as the loading row.
     */
    public boolean loadingShown = false;

    /**
     * Public constructor of the Class.
     *
     * @param context the default {@link Context}
     * @param alarms  the {@link List} of {@link ActiveAlarmModel} with data
     */
    public PagedAlarmAdapter(Context context, List<ActiveAlarmModel> alarms, View.OnClickListener itemClick) {
        this.context = context;
        this.alarms = alarms;
        this.itemClickListener = itemClick;
    }

    /**
     * A null alarm is not added, and no insertion is reported for it.
     */
    public final void addAlarm(@Nullable final ActiveAlarmModel alarm) {
        // Appends at the end and reports that index: with 3 items in the list, the new one is
        // reported at position 3.
        if (alarm != null) {
            alarms.add(alarm);
            notifyItemInserted(alarms.size() - 1);
        }
    }

    public final void showLoading() {
        loadingShown = true;
        // The placeholder lives in the data list, so getItemCount includes it. It must be removed
        // with hideLoading before the next addAlarm. Otherwise a real alarm lands after it and
        // becomes the row drawn as loading.
        addAlarm(new ActiveAlarmModel("", "", "", "", "", "", "", ""));
    }

    public final void clearAlarms() {
        loadingShown = false;
        // Removes from the front one item at a time so each removal gets its own
        // notifyItemRemoved(0); the loop stops once the list is empty.
        while (getItemCount() > 0) {
            removeAlarm(getAlarm(0));
        }
    }

    public final ActiveAlarmModel getAlarm(int position) {
        return alarms.get(position);
    }

    public final void removeAlarm(final ActiveAlarmModel alarm) {
        // indexOf finds the first element equal to the argument, so with equal duplicates the
        // earliest is removed; an alarm not in the list is ignored.
        final int pos = alarms.indexOf(alarm);
        if (pos > -1) {
            alarms.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public final void hideLoading() {
        loadingShown = false;
        // Removes whatever is last, so it relies on showLoading having made the last append; the
        // list must not be empty, since getAlarm reads index size() - 1.
        int position = alarms.size() - 1;
        ActiveAlarmModel alarm = getAlarm(position);
        if (alarm != null) {
            alarms.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and loadingShown true, position 4 is loadingType and positions 0
        // to 3 are itemType; with the flag false every row is itemType.
        return position == alarms.size() - 1 && loadingShown ? loadingType : itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActiveAlarmModel alarm = alarms.get(position);
        // Loading rows hold a LoadingViewHolder with no views to fill, so only itemType rows are
        // bound.
        if (getItemViewType(position) == itemType) {
            AlarmItemViewHolder viewHolder = (AlarmItemViewHolder) holder;

            // Same rules as ActiveAlarmAdapter: case-insensitive FLT check first (red), then WRN
            // (yellow), red otherwise; an empty name and a "0" date fall back to resource strings.
            if (StringsKt.contains(alarm.getType(), "FLT", true))
                viewHolder.getAlarmTypeIcon().setImageResource(R.drawable.ic_alert_red);
            else if (StringsKt.contains(alarm.getType(), "WRN", true))
                viewHolder.getAlarmTypeIcon().setImageResource(R.drawable.ic_alert_yellow);
            else
                viewHolder.getAlarmTypeIcon().setImageResource(R.drawable.ic_alert_red);


            if (alarm.getName().length() > 0)
                viewHolder.getAlarmName().setText(alarm.getName());
            else
                viewHolder.getAlarmName().setText(context.getResources().getString(R.string.unknown));

            if (alarm.getOccurredDate().equalsIgnoreCase("0"))
                viewHolder.getGeneratedTime().setText(": " + context.getString(R.string.str_na));
            else
                viewHolder.getGeneratedTime().setText(": " + alarm.getOccurredDate());

            viewHolder.getDeviceType().setText(": " + alarm.getDevice());
            // The tag links the row to its alarm for the shared click listener.
            viewHolder.getMainLayout().setTag(alarm);
            viewHolder.getMainLayout().setOnClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == itemType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_active_alarms_list, parent, false);
            viewHolder = new AlarmItemViewHolder(item);
        } else if (viewType == loadingType) {
            viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false));
        } else {
            // Any other view type falls back to a normal alarm row.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_active_alarms_list, parent, false);
            viewHolder = new AlarmItemViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Common parent of the loading and alarm holders; it adds nothing to RecyclerView.ViewHolder.
     */
    public static abstract class BaseAlarmViewHolder extends RecyclerView.ViewHolder {

        public BaseAlarmViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Wraps the inflated item_loading view; it has no fields, and nothing is bound to it.
     */
    public static final class LoadingViewHolder extends PagedAlarmAdapter.BaseAlarmViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    public static final class AlarmItemViewHolder extends PagedAlarmAdapter.BaseAlarmViewHolder {
        @NonNull
        public final TextView alarmName;
        @NonNull
        public final TextView generatedTime;
        @NonNull
        public final TextView deviceType;
        @NonNull
        public final ImageView alarmTypeIcon;
        @NonNull
        public final LinearLayout mainLayout;

        public AlarmItemViewHolder(@NonNull View itemView) {
            super(itemView);
            alarmName = itemView.findViewById(R.id.tv_alarm_name);
            generatedTime = itemView.findViewById(R.id.tv_generated_time);
            deviceType = itemView.findViewById(R.id.tv_device_type);
            alarmTypeIcon = itemView.findViewById(R.id.img_view_alarm_type);
            mainLayout = itemView.findViewById(R.id.main_Layout);
        }

        @NonNull
        public final ImageView getAlarmTypeIcon() {
            return alarmTypeIcon;
        }

        @NonNull
        public final LinearLayout getMainLayout() {
            return mainLayout;
        }

        @NonNull
        public final TextView getAlarmName() {
            return alarmName;
        }

        @NonNull
        public final TextView getDeviceType() {
            return deviceType;
        }

        @NonNull
        public final TextView getGeneratedTime() {
            return generatedTime;
        }
    }
}
