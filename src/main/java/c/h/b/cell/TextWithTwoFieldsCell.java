/*
 * Cell for an item summarized by two numeric fields: a PairedNumericComponent bound as the summary
 * of an ItemSummaryBinding. Clicks are only forwarded to the outer listener; unlike the editable
 * cells, it opens no dialog and does not check connection state.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.databinding2.ItemSummaryBinding;
import app.device.component.ComponentBase;
import app.device.component.PairedNumericComponent;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * Cell for TEXT_WITH_TWO_FIELDS view type
 */
public class TextWithTwoFieldsCell extends BaseCell {

    public TextWithTwoFieldsCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new PairedNumericComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemSummaryBinding itemBinding = ItemSummaryBinding.inflate(inflater);
        itemBinding.setSummary((PairedNumericComponent) model);
        return itemBinding.getRoot();
    }

    /**
     * This override only delegates to BaseCell, so it behaves the same as the inherited method.
     */
    @Override
    public void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem) {
        super.onComponentClick(eventType, key, uiItem);
    }
}
