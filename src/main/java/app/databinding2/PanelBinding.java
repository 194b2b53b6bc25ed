/*
 * Base for a layout that pairs an included header binding with a frame container, carrying a
 * nullable LogViewModel that a concrete subclass stores through setViewModel and hands to the
 * header.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.LogViewModel;

public abstract class PanelBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;
    @Bindable
    public LogViewModel mViewModel;
    @NonNull
    public final HeaderBinding header;

    public PanelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout container, HeaderBinding header) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.header = header;
    }

    public abstract void setViewModel(@Nullable LogViewModel viewModel);

}
