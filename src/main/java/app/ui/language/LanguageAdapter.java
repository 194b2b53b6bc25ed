/*
 * RecyclerView adapter for a list of LanguageModel rows, each with a name, a flag image and a
 * tick. Before any tap, a row is ticked when its model is selected. After a tap, only the tapped
 * position is ticked. A tap records the position, reports the model to the listener and rebinds
 * every row.
 */
package app.ui.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.ViewIds;
import app.ble.LayoutRes;
import app.model.language.LanguageModel;
import app.ui.language.LanguageSelectionListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    public final Context context;
    public final List<LanguageModel> languages;
    public final LanguageSelectionListener itemClickListener;
    /**
     * Stays -1 until the first tap, and while it is -1 the ticks come from the models' selected
     * flags.
     */
    public int selectedPosition;

    public LanguageAdapter(Context mContext, List<LanguageModel> list, LanguageSelectionListener itemClick) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(itemClick, "itemClick");
        this.context = mContext;
        this.languages = list;
        this.itemClickListener = itemClick;
        this.selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder,@SuppressLint({"RecyclerView"}) int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List languages = this.languages;
        LanguageModel data = (LanguageModel) languages.get(position);
        // Hides the tick first, because a bound holder may still show one from earlier.
        holder.getCheckIcon().setVisibility(View.GONE);
        holder.getTitleView().setText(data.getLanguage());
        holder.getFlagView().setImageResource(data.getImage());
        // Example: if model 1 is selected, row 1 is ticked at first. After a tap on row 3,
        // selectedPosition is 3, and only row 3 is ticked whatever the flags say.
        if (data.isSelected() && selectedPosition == -1) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        }

        if (selectedPosition == position) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        }

        // The lambda captures the position at bind time, which stays correct because each tap
        // triggers a full rebind.
        holder.getRootLayout().setOnClickListener(view -> onItemClick(LanguageAdapter.this, position, data, view));
    }

    public static final void onItemClick(LanguageAdapter adapter, int position, LanguageModel language, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(language, "language");
        adapter.selectedPosition = position;
        adapter.itemClickListener.onLanguageChosen(language);
        // A full rebind is needed so the row ticked before also loses its tick.
        adapter.notifyDataSetChanged();
    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_language, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "v");
        return new LanguageViewHolder(v);

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never reused between different
        // positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView checkIcon;
        public final ImageView flagView;
        public final LinearLayout rootLayout;

        /**
         * Looks up the four row views once per holder and throws NullPointerException if the item
         * layout lacks any of them.
         */
        public LanguageViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            TextView textView = (TextView)itemView.findViewById(ViewIds.tv_language_name);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tv_language_name");
            this.titleView = textView;
            ImageView imageView = (ImageView)itemView.findViewById(ViewIds.iv_tick_language);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.iv_tick_language");
            this.checkIcon = imageView;
            imageView = (ImageView)itemView.findViewById(ViewIds.ivFlag);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.ivFlag");
            this.flagView = imageView;
            LinearLayout layout = (LinearLayout)itemView.findViewById(ViewIds.lang_main_lyt);
            Intrinsics.checkNotNullExpressionValue(layout, "itemView.lang_main_lyt");
            this.rootLayout = layout;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final ImageView getCheckIcon() {
            return this.checkIcon;
        }

        public final ImageView getFlagView() {
            return this.flagView;
        }

        public final LinearLayout getRootLayout() {
            return this.rootLayout;
        }
    }
}
