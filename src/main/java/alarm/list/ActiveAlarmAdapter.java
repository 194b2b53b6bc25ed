/*
 * Shows a list of ActiveAlarmModel rows in a RecyclerView, one inflated row_active_alarms_list
 * layout per item. Binding picks a red or yellow icon from the alarm type. It shows fallback
 * strings for an empty name or an occurred date of "0". It also tags each row's layout with its
 * alarm so the shared click listener can tell which item was tapped. The list is read directly
 * each time, so the item count always matches its current size.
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
import androidx.recyclerview.widget.RecyclerView;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;

import java.util.List;

import kotlin.text.StringsKt;

public final class ActiveAlarmAdapter extends RecyclerView.Adapter<ActiveAlarmAdapter.AlarmViewHolder> {

    public final android.view.View.OnClickListener itemClickListener;
    public final Context context;
    /**
     * Backing list shared with the caller; getItemCount and binding read it directly, so it must
     * not be null.
     */
    public final List<ActiveAlarmModel> alarms;

    /**
     * Public constructor of the Class.
     *
     * @param context the default {@link Context}
     * @param alarms  the {@link List} of {@link ActiveAlarmModel} with data
     */
    public ActiveAlarmAdapter(Context context, List<ActiveAlarmModel> alarms, View.OnClickListener itemClick) {
        this.context = context;
        this.alarms = alarms;
        this.itemClickListener = itemClick;
    }

    @Override
    @NonNull
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_active_alarms_list, parent, false);
        return new AlarmViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        ActiveAlarmModel alarm = alarms.get(position);

        // The type check is case-insensitive and FLT is tested first: a type such as "wrn_01" gets
        // the yellow icon, while one containing both FLT and WRN, or neither, gets red.
        if (StringsKt.contains(alarm.getType(), "FLT", true))
            holder.getAlarmTypeIcon().setImageResource(R.drawable.ic_alert_red);
        else if (StringsKt.contains(alarm.getType(), "WRN", true))
            holder.getAlarmTypeIcon().setImageResource(R.drawable.ic_alert_yellow);
        else
            holder.getAlarmTypeIcon().setImageResource(R.drawable.ic_alert_red);


        // An empty name shows the unknown string; getName must not return null, since length() is
        // called on it.
        if (alarm.getName().length() > 0)
            holder.getAlarmName().setText(alarm.getName());
        else
            holder.getAlarmName().setText(context.getResources().getString(R.string.unknown));

        // An occurred date of exactly "0", compared ignoring case, is replaced by the str_na text;
        // either way the value follows a ": " prefix.
        if (alarm.getOccurredDate().equalsIgnoreCase("0"))
            holder.getGeneratedTime().setText(": " + context.getString(R.string.str_na));
        else
            holder.getGeneratedTime().setText(": " + alarm.getOccurredDate());

        holder.getDeviceType().setText(": " + alarm.getDevice());
        // The tag carries the bound alarm so itemClickListener, shared by all rows, can read it
        // back with getTag on the clicked view.
        holder.getMainLayout().setTag(alarm);
        holder.getMainLayout().setOnClickListener(itemClickListener);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView pools holders by type, so a
        // recycled holder only comes back for the same position; onCreateViewHolder ignores the
        // type and always inflates the same row.
        return position;
    }


    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Looks up the row's five views once at creation so binding does not search the view tree
     * again.
     */
    public static final class AlarmViewHolder extends RecyclerView.ViewHolder {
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

        public AlarmViewHolder(@NonNull View itemView) {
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
