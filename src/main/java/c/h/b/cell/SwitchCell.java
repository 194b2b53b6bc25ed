/*
 * Cell for on/off items: a SwitchComponent that reports to this cell, bound into a
 * ToggleItemBinding. No dialog is opened here; events pass straight through BaseCell to the outer
 * listener.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.databinding2.ToggleItemBinding;
import app.device.component.ComponentBase;
import app.device.component.SwitchComponent;
import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;

/**
 * Cell for SWITCH view type
 */
public class SwitchCell extends BaseCell {

    public SwitchCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new SwitchComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ToggleItemBinding itemBinding = ToggleItemBinding.inflate(inflater);
        // The cast matches the SwitchComponent built in createModel.
        itemBinding.setViewModel((SwitchComponent) model);
        return itemBinding.getRoot();
    }
}
