/*
 * Base binding for the second settings item layout; it exposes no views, only a bindable
 * TimeComponent item whose setter a subclass supplies. Inflation uses no parent, so the caller
 * must add the returned root view to a container.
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
import app.device.component.TimeComponent;

public abstract class SettingsItemBinding2 extends ViewDataBinding {

    @Bindable
    public TimeComponent item;

    public SettingsItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(@Nullable TimeComponent item);

    @NonNull
    public static SettingsItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SettingsItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent
    ) {
        return (SettingsItemBinding2) ViewDataBinding.inflateInternal(inflater, LayoutRes.SETTINGS_ITEM2
                , null, false, bindingComponent);
    }

}
