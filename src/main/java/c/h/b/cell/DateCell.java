/*
 * Cell for date items: a DateComponent holds the value, an ItemCardBindingBase shows it, and a
 * click on a connected device opens a date picker preloaded with the component's year, month and
 * day. Choosing a date stores it in the component first and then calls writeDate.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.ble.DeviceStatus;
import app.databinding2.ItemCardBindingBase;
import app.device.component.ComponentBase;
import app.device.component.DateComponent;
import c.h.b.c.listener.ComponentListener;
import app.dialog2.DatePickerDialog2;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * Cell for DATE view type
 */
public class DateCell extends BaseCell {

    public DateCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new DateComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemCardBindingBase itemBinding = ItemCardBindingBase.inflate(inflater);
        itemBinding.setViewModel((DateComponent) model);
        return itemBinding.getRoot();
    }

    @Override
    public void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem) {
        super.onComponentClick(eventType, key, uiItem);

        // The outer listener has already received the event; only a plain click with a connected
        // device goes on to the picker.
        if (eventType != ComponentEventType.COMPONENT_CLICK) return;
        if (!DeviceStatus.getInstance().connected.get()) return;

        DateComponent component = (DateComponent) model;

        // Create date picker dialog
        DatePickerDialog2 dialog = new DatePickerDialog2(context, component.label);

        // Seeds the picker with the component's current year, month and day so the user starts
        // from the stored value.
        dialog.selectedYear = component.getYear();
        dialog.selectedMonth = component.getMonth();
        dialog.selectedDay = component.getDay();

        dialog.setListener(new DatePickerDialog2.DatePickerListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // Order matters here: the picked values are stored in the component before
                // writeDate is asked to send.
                component.setDate(year, month, day);
                component.writeDate();
            }
        });

        dialog.show();
    }
}
