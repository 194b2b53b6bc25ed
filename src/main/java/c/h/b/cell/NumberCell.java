/*
 * Cell for numeric settings: a NumericComponent holds the value, a BaseItemBinding shows it, and a
 * click on a connected device opens an input dialog set up from the item's scaling and data type.
 * Confirmed text is parsed, scaled up by the item's decimal places into a whole number, stored in
 * the component and then written.
 */
package c.h.b.cell;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.ble.DeviceStatus;
import app.base.ByteCodec;
import app.databinding2.BaseItemBinding;
import app.device.component.ComponentBase;
import app.device.component.NumericComponent;
import c.h.b.c.listener.ComponentListener;
import app.dialog2.InputDialog;
import app.timepicker.validation.DecimalValidator;
import app.timepicker.validation.IntegerValidator;
import app.events.ComponentEventType;
import device.config.DataType;
import device.config.UiItem;

/**
 * Cell for NUMBER view type
 */
public class NumberCell extends BaseCell {

    public NumberCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new NumericComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        BaseItemBinding itemBinding = BaseItemBinding.inflate(inflater);
        itemBinding.setViewModel((NumericComponent) model);
        return itemBinding.getRoot();
    }

    @Override
    public void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem) {
        super.onComponentClick(eventType, key, uiItem);

        if (eventType != ComponentEventType.COMPONENT_CLICK) return;
        if (!DeviceStatus.getInstance().connected.get()) return;

        final NumericComponent component = (NumericComponent) model;

        // Create input dialog
        InputDialog dialog = new InputDialog(context, component.label);

        // Input is capped at 15 characters and is prefilled further down with the component's
        // current primary display text.
        InputDialog.InputConfig config = new InputDialog.InputConfig();
        config.setMaxLength(15);
        config.setHint("Please enter: " + component.label);
        // A scaling of exactly 1 gets an integer keyboard and IntegerValidator; any other scaling
        // gets a decimal keyboard, DecimalValidator and a decimal-place count from ByteCodec. In
        // both branches only the S16 and S32 data types add the sign flag, so other types offer no
        // minus key.
        if (Float.compare(component.info.scaling, 1f) == 0) {
            int type = InputType.TYPE_CLASS_NUMBER;
            if (component.info.dataType == DataType.S16 || component.info.dataType == DataType.S32) {
                type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
            config.setInputType(type);
            dialog.setValidator(new IntegerValidator(context));
        }
        else {
            int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            if (component.info.dataType == DataType.S16 || component.info.dataType == DataType.S32) {
                type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
            config.setInputType(type);
            dialog.setValidator(new DecimalValidator(context));
            config.decimalPlaces = ByteCodec.decimalPlaces(component.info.scaling);
        }
        config.setText2(component.primaryDisplay.get());

        // The component's max and min values are passed to the dialog as its limits.
        config.setMaxDate(component.getMaxValue());
        config.setMinDate(component.getMinValue());
        dialog.setConfig(config);
        // Tapping outside does not dismiss the dialog, so the user must confirm or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(String inputValue) {
                float value = Float.parseFloat(inputValue);
                // Multiplies by 10 to the power of the item's decimal places and rounds to a long.
                // For example, with 2 places the input 0.29 parses to about 0.28999999 as a float,
                // and times 100 gives about 28.999999, which rounds to 29 where truncation would
                // give 28.
                long scaledValue = Math.round(value * Math.pow(10, ByteCodec.decimalPlaces(component.info.scaling)));
                // The scaled value is stored in the component before writeValue is called.
                component.setValue(scaledValue);
                component.writeValue();
            }
            // Cancelling leaves the component unchanged and writes nothing.
            @Override
            public void onCancel(String inputValue) {
                // No action needed
            }
        });

        dialog.show();
    }
}
