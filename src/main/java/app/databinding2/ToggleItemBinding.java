/*
 * Base binding for a row with a title and a switch, carrying a nullable SwitchComponent that the
 * concrete subclass binds; inflate builds the layout through the data binding library.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.R;
import app.device.component.SwitchComponent;

public abstract class ToggleItemBinding extends ViewDataBinding {
    @Bindable
    public SwitchComponent mViewModel;

    public ToggleItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable SwitchComponent viewModel);

    @NonNull
    public static ToggleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ToggleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attaching, so the caller adds the returned root itself; the cast holds
        // only if the layout resolves to a subclass of this type.
        return (ToggleItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.text_view_with_swtich, null, false, component);
    }
}
