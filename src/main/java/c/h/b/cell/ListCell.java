/*
 * Cell for choosing one value from a fixed set. An OptionComponent holds the raw value and status
 * text, and a StatusItemBinding shows them. A click on a connected device opens an item picker
 * over the item's enum values; a selection updates the component's raw value and label at once and
 * then writes the chosen option.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.ble.DeviceStatus;
import app.databinding2.StatusItemBinding;
import app.device.component.ComponentBase;
import app.device.component.OptionComponent;
import c.h.b.c.listener.ComponentListener;
import app.dialog2.ItemPickerDialog;
import app.events.ComponentEventType;
import device.config.EnumOption;
import device.config.ModbusRegister;
import device.config.UiItem;

/**
 * Cell for LIST view type
 */
public class ListCell extends BaseCell {

    public ListCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new OptionComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        StatusItemBinding itemBinding = StatusItemBinding.inflate(layoutInflater);
        itemBinding.setViewModel((OptionComponent) model);
        return itemBinding.getRoot();
    }

    @Override
    public void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem) {
        super.onComponentClick(eventType, key, uiItem);

        if (eventType != ComponentEventType.COMPONENT_CLICK) return;
        if (!DeviceStatus.getInstance().connected.get()) return;

        // Items without enum values have nothing to pick from, so no dialog opens.
        if (model.info.enumValues == null) {
            return;
        }

        final OptionComponent optionComponent = (OptionComponent) model;

        // Create item picker dialog
        ItemPickerDialog dialog = new ItemPickerDialog(context, optionComponent.label);
        // The picker lists the enum options, then preselects the entry matching the current raw
        // value narrowed to int.
        dialog.setItems(optionComponent.info.enumValues);

        // Set current selection
        dialog.setSelectedItemId((int) optionComponent.rawValue.get());
        // A register spec is optional: when present, its value is handed to the picker as well,
        // and when null that step is skipped.
        ModbusRegister reg = optionComponent.info.registerSpec;
        if (reg != null) {
            dialog.setSelectedRegisterValue(reg.value);
        }

        dialog.show();

        dialog.setListener(new ItemPickerDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(EnumOption option) {
                // Update component
                optionComponent.rawValue.set(option.value);
                // The raw value and label are set on the component before writeOption is called
                // with the same option.
                optionComponent.statusText.set(option.label);

                optionComponent.writeOption(option);

            }
        });
    }
}
