/*
 * Declares a layout of a LinearLayout container inside a SwipeRefreshLayout, with no bindable
 * variables. FragmentRunInfoBinding is a concrete subclass that fills both fields.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.LayoutRes;

public abstract class ListLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public ListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout container, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default DataBindingComponent held by DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates LayoutRes.list_layout with no parent and without attaching, so the caller adds
        // the root view itself.
        return ViewDataBinding.<ListLayoutBinding>inflateInternal(inflater, LayoutRes.list_layout, null, false, component);
    }
}
