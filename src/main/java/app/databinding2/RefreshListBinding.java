/*
 * Abstract base for the refreshList layout's binding, holding a ListView, its SwipeRefreshLayout
 * and the bindable EventListModel; RefreshListImplBinding extends it and stores the model in
 * setViewModel.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.LayoutRes;
import app.inverter.log.EventListModel;

public abstract class RefreshListBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @Bindable
    public EventListModel viewModel;

    public RefreshListBinding(final Object o, final View view, final int n, final ListView listView, final SwipeRefreshLayout refreshLayout) {
        super(o, view, n);
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public static RefreshListBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // Delegates with the default binding component from DataBindingUtil.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RefreshListBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
        // No parent and attachToParent false: the caller places the returned root view itself.
        return (RefreshListBinding)ViewDataBinding.inflateInternal(layoutInflater, LayoutRes.refreshList, null, false, o);
    }

    @Nullable
    public EventListModel getViewModel() {
        // Returns the last model stored by setViewModel, or null before one is set.
        return viewModel;
    }

    public abstract void setViewModel(@Nullable final EventListModel p0);
}
