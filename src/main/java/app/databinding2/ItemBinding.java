/*
 * Abstract data binding for the item layout, with a TextComponent as its only bindable variable
 * and no view fields. Its setter is left to a subclass, and the inflate methods build the binding
 * from the item layout resource.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.device.component.TextComponent;

public abstract class ItemBinding extends ViewDataBinding {

    @Bindable
    public TextComponent viewModel;

    public ItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable TextComponent viewModel);

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the default binding component.
        return inflate(inflater,  DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached from any parent, so the caller places the root view.
        return ViewDataBinding.<ItemBinding>inflateInternal( inflater, LayoutRes.itemLayout, null, false, component);
    }
}
