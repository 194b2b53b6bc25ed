/*
 * Binds a list of strings into single-text rows for a picker list, giving each row a fixed pixel
 * height. The last row is given 2 pixels more than the others.
 */
package app.dialog2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.TextBinding;

import java.util.List;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder> {

    public final List<String> items;
    public final int itemHeight;

    public NumberAdapter(List<String> data, int itemHeight) {
        this.items = data;
        this.itemHeight = itemHeight;
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextBinding binding = TextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NumberViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        holder.binding.setText(items.get(position));
        ViewGroup.LayoutParams layoutParams = holder.binding.textView.getLayoutParams();
        // For example, with itemHeight 48, every row gets 48 except the last, which gets 50.
        if(position == (getItemCount() - 1)) {
            layoutParams.height = itemHeight + 2;
        } else  {
            layoutParams.height = itemHeight;
        }
        holder.binding.textView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class NumberViewHolder extends RecyclerView.ViewHolder {

        public final TextBinding binding;

        public NumberViewHolder(TextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
