/*
 * Cell for blank rows: it wraps the item in a SimpleComponent that reports back to this cell, and
 * its view is a SettingsItemBinding bound to that model. It adds no click handling, so events only
 * go to the outer listener.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.databinding2.SettingsItemBinding;
import app.device.component.ComponentBase;
import app.device.component.SimpleComponent;
import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;

/**
 * Cell for BLANK view type
 */
public class BlankCell extends BaseCell {

    public BlankCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new SimpleComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        SettingsItemBinding itemBinding = SettingsItemBinding.inflate(inflater);
        // The cast holds because createModel returns a SimpleComponent for this class.
        itemBinding.setViewModel((SimpleComponent) model);
        return itemBinding.getRoot();
    }
}
