/*
 * Abstract binding for a settings row backed by a SimpleComponent. It keeps the row's root layout
 * and the bound component, and it builds rows from the SETTINGS_ITEM layout through the static
 * inflate methods.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.device.component.SimpleComponent;
import app.ble.LayoutRes;

public abstract class SettingsItemBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout root;

    @Bindable
    public SimpleComponent viewModel;

    /**
     * The subclass supplies root already cast from its mapped views.
     */
    public SettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout root) {

        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }

    public abstract void setViewModel(@Nullable SimpleComponent viewModel);

    @Deprecated
    @NonNull
    public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // With no parent and no attach, the caller places the returned root view itself.
        return (SettingsItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.SETTINGS_ITEM, null, false, bindingComponent);
    }

    @NonNull
    public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
