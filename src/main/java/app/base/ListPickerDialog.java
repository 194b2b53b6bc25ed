/*
 * Dialog that lists string options in a RecyclerView and marks the current choice with an icon.
 * Tapping a row reports its index to the listener and closes the dialog. Callers set options,
 * selectedIndex and listener before show(), which builds the list from the values held at that
 * moment.
 */
package app.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.LayoutRes;
import app.ble.ViewIds;
import app.databinding2.ImageTextBinding;
import app.common.widget.dialog.ContentDialog;

import java.util.ArrayList;
import java.util.List;

public class ListPickerDialog extends ContentDialog {
    public ArrayList<String> options;
    /**
     * Zero-based index of the row that shows the icon. A value outside the list range marks no
     * row.
     */
    public int selectedIndex;

    public ItemSelectedListener listener;

    public ListPickerDialog(@NonNull Context context, CharSequence title){
        super(context, title, LayoutRes.listPickerDialog);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    /**
     * The content is rebuilt on each show, so options changed between two shows take effect on the
     * second.
     */
    @Override
    public void show() {
        buildContent();
        super.show();
    }

    public final void buildContent(){
        final View view = getContentView();
        final RecyclerView optionsView = view.findViewById(ViewIds.optionsRecycler);
        // The cast requires the layout to give optionsRecycler a LinearLayoutManager. Its
        // orientation sets the direction the dividers are drawn in.
        LinearLayoutManager layoutManager = (LinearLayoutManager) optionsView.getLayoutManager();
        optionsView.addItemDecoration(new DividerItemDecoration(optionsView.getContext(), layoutManager.getOrientation()));
        // The adapter captures the options list and index now, so later setter calls only show up
        // after another show().
        optionsView.setAdapter(new OptionAdapter(options, selectedIndex));
        setView(view);
        // The Cancel button has no click listener, so cancelling never reaches
        // ItemSelectedListener.
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    /**
     * The listener runs before dismiss(), so it still sees the dialog showing. Without a listener
     * the tap only closes the dialog.
     */
    public void selectItem(int selectedIndex){
        if(listener != null) listener.onItemSelected(selectedIndex);
        this.dismiss();
    }

    public interface ItemSelectedListener{
        void onItemSelected(int selectedIndex);
    }

    /**
     * An inner, non-static class so that row clicks can call the enclosing dialog's selectItem.
     */
    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
        public final List<String> options;
        public final int selectedIndex;

        public OptionAdapter(List<String> options, int selectedIndex){
            this.options = options;
            this.selectedIndex = selectedIndex;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final ImageTextBinding binding = ImageTextBinding.inflate(inflater, parent, false);

            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(ListPickerDialog.OptionAdapter.ViewHolder holder, final int position) {
            final String option = options.get(position);
            holder.getBinding().setText(option);
            // INVISIBLE rather than GONE keeps the icon's space, so labels line up whether or not
            // their row is selected.
            holder.getBinding().icon.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            holder.getBinding().label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public final ImageTextBinding binding;

            public ViewHolder(ImageTextBinding binding){
                super(binding.getRoot());
                this.binding = binding;
            }

            public ImageTextBinding getBinding() {
                return binding;
            }

        }

    }

}
