/*
 * Cell for text items: a TextComponent that reports to this cell, shown through an ItemBinding. It
 * adds no click handling, so any event the component raises only reaches the outer listener via
 * BaseCell.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.databinding2.ItemBinding;
import app.device.component.ComponentBase;
import app.device.component.TextComponent;
import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;

/**
 * Cell for STRING view type
 */
public class StringCell extends BaseCell {

    public StringCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new TextComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemBinding itemBinding = ItemBinding.inflate(inflater);
        // The cast holds because createModel returns a TextComponent.
        itemBinding.setViewModel((TextComponent) model);
        return itemBinding.getRoot();
    }
}
