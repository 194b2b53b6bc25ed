/*
 * Declares the numeric setting row binding with a bindable NumericComponent and inflates
 * text_with_number_layout. View fields and binding logic are left to the subclass.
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
import app.device.component.NumericComponent;

/**
 * Base for the numeric setting row (text_with_number_layout); ActionItemBinding holds the views.
 */
public abstract class BaseItemBinding extends ViewDataBinding {

    @Bindable
    public NumericComponent mViewModel;

    public BaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable NumericComponent viewModel);

    @Deprecated
    @NonNull
    public static BaseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The layout is inflated with no parent and attach set to false, so the caller must add
        // the returned root to a parent itself. The cast holds only if the layout maps to a
        // subclass of this type.
        return (BaseItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.text_with_number_layout, null, false, bindingComponent);
    }

    @NonNull
    public static BaseItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
