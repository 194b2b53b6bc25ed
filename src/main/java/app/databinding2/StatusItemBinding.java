/*
 * Abstract binding for a row bound to an OptionComponent and built from the STATUS_ITEM layout. It
 * declares only the bound component and the setter that a subclass implements, and it exposes no
 * views of its own.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.device.component.OptionComponent;
import app.ble.LayoutRes;

public abstract class StatusItemBinding extends ViewDataBinding {

    /**
     * A plain field; setViewModel is the abstract hook for storing it.
     */
    @Bindable
    public OptionComponent viewModel;

    public StatusItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {

        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable OptionComponent viewModel);

    @Deprecated
    @NonNull
    public static StatusItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with no parent and no attach, so the caller adds the returned root view itself.
        return (StatusItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.STATUS_ITEM, null, false, bindingComponent);
    }

    @NonNull
    public static StatusItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
