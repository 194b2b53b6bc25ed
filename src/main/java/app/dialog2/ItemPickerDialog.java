/*
 * Shows a dialog listing EnumOption entries in a RecyclerView with a divider between rows, and
 * hands the tapped entry to a listener. Callers fill items, selectedItemId, selectedRegisterValue
 * and listener through the setters before show(), because show() builds the list and the adapter
 * reads those fields while binding. An adapter row shows its icon only for the option that matches
 * the stored selection. Tapping a row's label reports that option and then dismisses the dialog.
 */
package app.dialog2;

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
import device.config.EnumOption;
import app.common.widget.dialog.ContentDialog;

import java.util.ArrayList;

public class ItemPickerDialog extends ContentDialog {

    public ArrayList<EnumOption> items;
    public ItemSelectListener listener;
    /**
     * Compared with each option's value to decide which row shows the icon.
     */
    public int selectedItemId;
    /**
     * Also compared, but only for options whose register is non-null, with register.value.
     */
    public int selectedRegisterValue;

    public ItemPickerDialog(@NonNull Context context, CharSequence title) {
        super(context, title, LayoutRes.dialogItemPicker);
    }

    /**
     * Runs on every show(). It wires the content view's list to a new ItemAdapter that reads the
     * items field live rather than a copy of it.
     */
    public final void setupViews() {

        View viewGroup = getContentView();

        RecyclerView recyclerView = viewGroup.findViewById(ViewIds.itemList);
        // The cast assumes the layout gives this list a LinearLayoutManager, whose orientation
        // sets the direction of the divider lines.
        LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation()));

        ItemAdapter adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        setView(viewGroup);

        // Registers a cancel button with no click handler. Choosing a row is the only path that
        // reaches the listener.
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);

    }

    /**
     * Reached from a row's click handler. The listener is optional, but the dialog is dismissed
     * either way.
     */
    public void notifySelection(EnumOption enumOption) {
        if(listener != null) {
            listener.onItemSelected(enumOption);
        }
        this.dismiss();
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageTextBinding binding = ImageTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

            final EnumOption item = items.get(position);

            holder.binding.setText(item.label);

            // An option without a register matches on value alone. For example, value 3 with
            // selectedItemId 3 shows the icon. An option with a register also needs register.value
            // to equal selectedRegisterValue.
            if(item.register == null) {
                // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned
                // whether or not a row is selected.
                holder.binding.icon.setVisibility(item.value == selectedItemId ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.binding.icon.setVisibility((item.value == selectedItemId && item.register.value == selectedRegisterValue) ? View.VISIBLE : View.INVISIBLE);
            }

            // A disabled label appears greyed out, but it keeps the click listener set just below.
            holder.binding.label.setEnabled(item.visible);
            holder.binding.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemPickerDialog.this.notifySelection(item);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Throws if setItems was never called, so items must be set before show().
            return items.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public final ImageTextBinding binding;

            public ItemViewHolder(ImageTextBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

    }

    public void setSelectedRegisterValue(int selectedRegisterValue) {
        this.selectedRegisterValue = selectedRegisterValue;
    }

    public void setSelectedItemId(int selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<EnumOption> items) {
        this.items = items;
    }

    @Override
    public void show() {
        // Views are built here and not in the constructor, so setters called after construction
        // still take effect.
        setupViews();
        super.show();
    }

    public interface ItemSelectListener {

        void onItemSelected(EnumOption option);

    }


}
