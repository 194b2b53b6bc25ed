/*
 * Declares the abstract data binding for a layout made of a frame container and a bottom
 * navigation bar. A generated subclass supplies setViewModel and the rebinding work.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.InfoViewModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class BottomNavBinding extends ViewDataBinding {

    @Bindable
    public InfoViewModel mViewModel;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final BottomNavigationView nav;

    /**
     * Only stores the two child views. The base constructor records the binding component, the
     * root view and how many observable fields the subclass tracks.
     */
    public BottomNavBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frame, BottomNavigationView nav) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
        this.nav = nav;
    }

    public abstract void setViewModel(@Nullable InfoViewModel viewModel);

}
