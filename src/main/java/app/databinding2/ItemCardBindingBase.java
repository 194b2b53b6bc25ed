/*
 * Declares the date setting row binding with a bindable DateComponent and inflates
 * text_with_date_layout. View fields and binding logic are left to the subclass.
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
import app.device.component.DateComponent;

/**
 * Base for the date setting row (text_with_date_layout); ItemCardBinding holds the views.
 */
public abstract class ItemCardBindingBase extends ViewDataBinding {

    @Bindable
    public DateComponent viewModel;

    public ItemCardBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable DateComponent viewModel);

    @Deprecated
    @NonNull
    public static ItemCardBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The layout is inflated with no parent and attach set to false, so the caller adds the
        // root itself. The cast holds only if the layout maps to a subclass of this type.
        return (ItemCardBindingBase) ViewDataBinding.inflateInternal(inflater, LayoutRes.text_with_date_layout, null, false, bindingComponent);
    }

    @NonNull
    public static ItemCardBindingBase inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
