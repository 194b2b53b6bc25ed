/*
 * Cell for header rows: a SimpleComponent bound into a SimpleItemBinding, with no click handling
 * of its own beyond passing events to the outer listener. CellFactory also falls back to this cell
 * for any view type it does not list.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.databinding2.SimpleItemBinding;
import app.device.component.ComponentBase;
import app.device.component.SimpleComponent;
import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;

/**
 * Cell for HEADER view type
 */
public class HeaderCell extends BaseCell {

    public HeaderCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new SimpleComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        SimpleItemBinding itemBinding = SimpleItemBinding.inflate(inflater);
        // The cast is valid because createModel returns a SimpleComponent.
        itemBinding.setViewModel((SimpleComponent) model);
        return itemBinding.getRoot();
    }
}
