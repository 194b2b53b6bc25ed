/*
 * Declares the views of an input dialog (a confirm button, a message label and an SEInputEditText
 * field) plus a BluetoothScanViewModel slot. setModel and all binding logic are left to a concrete
 * subclass.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.solrivex.custom.SEInputEditText;

import app.inverter.log.BluetoothScanViewModel;

public abstract class InputDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView message;
    @NonNull
    public final SEInputEditText input;
    @Bindable
    public BluetoothScanViewModel model;

    public InputDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button confirmButton, TextView message, SEInputEditText input) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.message = message;
        this.input = input;
    }

    /**
     * The annotation allows null, which leaves the dialog with no model.
     */
    public abstract void setModel(@Nullable BluetoothScanViewModel model);
}
