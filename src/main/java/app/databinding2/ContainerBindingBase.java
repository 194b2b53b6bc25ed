/*
 * Holds the frame and the header binding of the settings screen, plus a bindable
 * MonitorEventHandler. A subclass fills in setViewModel and the binding logic. inflate builds the
 * layout detached from any parent.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.inverter.log.MonitorEventHandler;

/**
 * Base for the settings screen (generic_settings_layout): the header and the frame that holds the settings fragment.
 */
public abstract class ContainerBindingBase extends ViewDataBinding {
    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final HeaderBinding header;


    @Bindable
    public MonitorEventHandler viewModel;

    public ContainerBindingBase(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frame, HeaderBinding header) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
        // The header is a binding of its own, so its views are reached through that binding rather
        // than through fields here.
        this.header = header;
    }

    public abstract void setViewModel(@Nullable MonitorEventHandler viewModel);

    @Deprecated
    @NonNull
    public static ContainerBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The layout is inflated with no parent and attach set to false, so the caller places the
        // root. The cast holds only if the layout maps to a subclass of this type.
        return (ContainerBindingBase) ViewDataBinding.inflateInternal(inflater, LayoutRes.generic_settings_layout, null, false, bindingComponent);
    }

    @NonNull
    public static ContainerBindingBase inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
