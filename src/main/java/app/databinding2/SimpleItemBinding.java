/*
 * Abstract binding for a list item layout with a bindable SimpleComponent. The static inflate
 * methods inflate LayoutRes.simpleItemLayout with no parent and return the binding that the data
 * binding library creates for it.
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
import app.device.component.SimpleComponent;

public abstract class SimpleItemBinding extends ViewDataBinding {

    @Bindable
    public SimpleComponent viewModel;

    public SimpleItemBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable SimpleComponent viewModel);

    @NonNull
    public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default DataBindingComponent registered through DataBindingUtil, which is null
        // unless one has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attach set to false, the caller adds the root view. The cast
        // assumes the layout yields a SimpleItemBinding.
        return (SimpleItemBinding) ViewDataBinding.inflateInternal(inflater,
                LayoutRes.simpleItemLayout,
                null, false, component);
    }

}
