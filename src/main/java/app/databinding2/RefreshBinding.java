/*
 * Declares the abstract binding for the refresh layout: a SwipeRefreshLayout bound to one
 * EventRecord, with static factories that inflate it.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.LayoutRes;
import app.transfer.parse.model.EventRecord;

public abstract class RefreshBinding extends ViewDataBinding {

    @Bindable
    public EventRecord mModel;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Keeps only the refresh view. A generated subclass supplies setModel.
     */
    public RefreshBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshLayout = refreshLayout;
    }

    public abstract void setModel(@Nullable EventRecord model);
    /**
     * Inflates with DataBindingUtil's default binding component.
     */
    @NonNull
    public static RefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

    /**
     * Uses no parent view and does not attach, so the caller must add the returned root. The cast
     * throws if the layout maps to a different binding type.
     */
    @NonNull
    @Deprecated
    public static RefreshBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                        @Nullable Object bindingComponent) {
    return (RefreshBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.refresh, null, false, bindingComponent);
  }

}
