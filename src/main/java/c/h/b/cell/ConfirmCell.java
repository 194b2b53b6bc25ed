/*
 * Cell that asks before sending a command. The item is wrapped in an ActionComponent and shown
 * through ItemBinding2, and a click opens a confirm dialog whose positive button makes the
 * component send its on command. The click is first forwarded to the outer listener; the dialog
 * then appears only for COMPONENT_CLICK events while the device is reported connected.
 */
package c.h.b.cell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.common.widget.dialog.MessageDialog;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.databinding2.ItemBinding2;
import app.device.component.ActionComponent;
import app.device.component.ComponentBase;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * Cell for CONFIRM view type
 */
public class ConfirmCell extends BaseCell {

    public ConfirmCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new ActionComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemBinding2 itemBinding = ItemBinding2.inflate(inflater);
        itemBinding.setItemModel((ActionComponent) model);
        return itemBinding.getRoot();
    }

    @Override
    public void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem) {
        super.onComponentClick(eventType, key, uiItem);

        // Other event types and a disconnected device stop here, after the outer listener has
        // already seen the event.
        if (eventType != ComponentEventType.COMPONENT_CLICK) return;
        if (!DeviceStatus.getInstance().connected.get()) return;

        final ActionComponent component = (ActionComponent) model;

        // The display title is inserted into the confirm message format string and the result is
        // parsed as HTML, so markup in either is rendered rather than shown as text.
        Spanned spanned = Html.fromHtml(
                String.format(context.getString(StringResIds.confirmMessage), uiItem.displayTitle)
        );
        AlertDialog dialog = new MessageDialog(context, uiItem.displayTitle, spanned);

        dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                context.getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is sent unless the user presses the positive button.
                        component.sendOn();
                    }
                });

        // A null listener makes the cancel button just close the dialog. The cast picks the
        // setButton overload that takes a click listener, since a bare null would also match the
        // overload taking a Message.
        dialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                context.getResources().getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);

        dialog.show();
    }
}
