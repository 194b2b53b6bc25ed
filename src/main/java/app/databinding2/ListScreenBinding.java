/*
 * Abstract binding for a screen that shows an EventLogViewModel's events. It holds a root layout,
 * the list, its swipe-refresh wrapper and an empty-state view, all supplied by the subclass, plus
 * the bound view model. Screens are built from the LIST_SCREEN layout through the static inflate
 * methods, which do not attach to a parent.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.inverter.log.EventLogViewModel;
import app.ble.LayoutRes;

public abstract class ListScreenBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * Set this through setViewModel so the subclass marks it dirty; getViewModel returns the last
     * value stored.
     */
    @Bindable
    public EventLogViewModel viewModel;
    @NonNull
    public final ListView list;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final LinearLayout emptyView;

    /**
     * The subclass passes in the four views already found and cast from its mapped array.
     */
    public ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout root, ListView list, SwipeRefreshLayout refreshLayout, 
            LinearLayout emptyView) {

        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.list = list;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
    }

    @Nullable
    public EventLogViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable EventLogViewModel viewModel);

    @Deprecated
    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // With no parent and no attach, the caller places the returned root view itself.
        return (ListScreenBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.LIST_SCREEN, null, false, bindingComponent);
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
