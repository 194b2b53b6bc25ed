/*
 * Abstract data binding for a layout whose only bound view is a single Button, driven by a
 * PinEntryViewModel. A subclass supplies setViewModel, and the inflate methods build the binding
 * from the button layout resource.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.inverter.log.PinEntryViewModel;

public abstract class ButtonBinding extends ViewDataBinding {

    @NonNull
    public final Button button;

    @Bindable
    public PinEntryViewModel viewModel;

    public ButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    public abstract void setViewModel(@Nullable PinEntryViewModel viewModel);

    @NonNull
    public static ButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component registered for the app.
        return inflate(inflater,  DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to its own hierarchy.
        return ViewDataBinding.<ButtonBinding>inflateInternal( inflater, LayoutRes.buttonLayout, null, false, component);
    }
}
