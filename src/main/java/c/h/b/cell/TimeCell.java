/*
 * Cell for time items: a TimeComponent holds the value, a SettingsItemBinding2 shows it, and a
 * click on a connected device opens a time picker. The item's register count decides the format:
 * with exactly 3 registers, seconds are shown and set; otherwise the seconds field is hidden and
 * only hours and minutes are set. sendTime is then called in either case.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.ble.DeviceStatus;
import app.databinding2.SettingsItemBinding2;
import app.device.component.ComponentBase;
import app.device.component.TimeComponent;
import c.h.b.c.listener.ComponentListener;
import app.dialog2.TimePickerDialog;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * Cell for TIME view type
 */
public class TimeCell extends BaseCell {

    public TimeCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new TimeComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        SettingsItemBinding2 itemBinding = SettingsItemBinding2.inflate(inflater);
        itemBinding.setItem((TimeComponent) model);
        return itemBinding.getRoot();
    }

    @Override
    public void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem) {
        super.onComponentClick(eventType, key, uiItem);

        // Non-click events and a disconnected device end here, after the outer listener has been
        // told.
        if (eventType != ComponentEventType.COMPONENT_CLICK) return;
        if (!DeviceStatus.getInstance().connected.get()) return;

        final TimeComponent component = (TimeComponent) model;

        // Create time picker dialog
        TimePickerDialog dialog = new TimePickerDialog(context, component.label);

        dialog.hour = component.getHours();
        dialog.minute = component.getMinutes();
        // With exactly 3 registers the picker is also seeded with seconds. Any other count, such
        // as 2, hides the seconds field, and dialog.second keeps its default.
        if (component.info.modbusRegisterCount == 3) {
            dialog.second = component.getSeconds();
        }
        else {
            dialog.hideSeconds = true;
        }

        dialog.setListener(new TimePickerDialog.TimeSelectListener() {
            @Override
            public void onTimeSet(int hour, int minute, int second) {
                // The same register check picks the setter, so a picker that hid seconds never
                // passes its second value on.
                if (component.info.modbusRegisterCount == 3) {
                    component.setHoursMinutesSeconds(hour, minute, second);
                }
                else {
                    component.setHoursAndMinutes(hour, minute);
                }
                component.sendTime();
            }
        });

        dialog.show();
    }
}
