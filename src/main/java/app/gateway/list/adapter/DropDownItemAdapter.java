/*
 * Adapter for a list of strings that builds both the closed spinner view and the drop-down rows
 * from one layout. Rows are recycled through a holder kept in each row's tag, and the layout must
 * contain a TextView with ID tv_item.
 */
package app.gateway.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valvador.conextsolar.R;

import java.util.ArrayList;

public class DropDownItemAdapter extends ArrayAdapter<String> {

    public final Context context;
    public final int layoutResId;
    public final ArrayList<String> data;

    public DropDownItemAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows reuse getView, so they look the same as the shown item.
        return getView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row;
        DropDownItemViewHolder holder;
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated without attaching it to the parent, and its label is cached in the
        // tag; a recycled row reads that holder back, which assumes every convertView came from
        // this adapter.
        if (convertView == null) {
            holder = new DropDownItemViewHolder();
            row = inflator.inflate(layoutResId, parent, false);
            holder.label = row.findViewById(R.id.tv_item);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (DropDownItemViewHolder) row.getTag();
        }
        holder.label.setText(data.get(position));
        return row;
    }

    public static class DropDownItemViewHolder {
        public TextView label;
    }
}
