/*
 * Declares the abstract binding for a header layout with a title, divider, icon and container. A
 * generated subclass implements setViewModel for any BaseViewModel.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.BaseViewModel;

public abstract class HeaderBinding extends ViewDataBinding {

    @Bindable
    public BaseViewModel mViewModel;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout container;

    /**
     * The parameter title is stored as titleView. The base constructor records the component, the
     * root view and the observable field count.
     */
    public HeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, View divider, ImageView icon, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = title;
        this.divider = divider;
        this.icon = icon;
        this.container = container;
    }

    public abstract void setViewModel(@Nullable BaseViewModel viewModel);

}
