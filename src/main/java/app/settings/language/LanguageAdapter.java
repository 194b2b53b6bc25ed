/*
 * Binds each AppLanguageModel to an item_language row, and every row reads one shared
 * selectedPosition when it is bound. Before any click, each row's tick follows its model's
 * isSelected flag. After a click, only the clicked adapter position is ticked, the listener
 * receives that row's model, and all rows are rebound so the old tick disappears.
 */
package app.settings.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.callback.LanguageSelectListener;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.settings.entity.AppLanguageModel;

import java.util.List;

/**
 * Language rows of the cloud language dialog: flag, name and a tick on the chosen row; a click
 * reports the language to the listener.
 */
public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    public final Context context;
    public final List<AppLanguageModel> languages;
    public final LanguageSelectListener listener;
    /** -1 until a row is clicked; till then the models' own flags place the tick. */
    public int selectedPosition = -1;

    public LanguageAdapter(Context context, List<AppLanguageModel> languages, LanguageSelectListener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        AppLanguageModel data = languages.get(position);
        holder.name.setText(data.getLanguage());
        holder.flag.setImageResource(data.getImage());
        // Example: with selectedPosition at -1 and two models flagged selected, both rows show a
        // tick; once the row at position 2 is clicked, only position 2 shows one.
        boolean ticked = selectedPosition == -1 ? data.isSelected() : selectedPosition == position;
        holder.tick.setVisibility(ticked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not when the row was bound. If the
            // holder has no position at that moment, the result is -1 and the ticks fall back to
            // the models' flags.
            selectedPosition = holder.getAdapterPosition();
            listener.onLanguageSelected(data);
            // A full rebind is needed because the previously ticked row must also be redrawn
            // without its tick, not just the clicked row.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView flag;
        public final TextView name;
        public final ImageView tick;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.ivFlag);
            name = itemView.findViewById(R.id.tv_language_name);
            tick = itemView.findViewById(R.id.iv_tick_language);
        }
    }
}
