/*
 * Declares a binding with one observable integer, counter, and inflates the counter layout through
 * the library's internal inflater without a parent view.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;

public abstract class CounterBinding extends ViewDataBinding {



    @Bindable
    public ObservableInt counter;

    public CounterBinding(Object object, View view, int i) {
        super(object, view, i);
    }

    public abstract void setCounter(@Nullable ObservableInt counter);

    @NonNull
    public static CounterBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes the app-wide default component held by DataBindingUtil.
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CounterBinding inflateWithComponent(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // The view is neither given a parent nor attached, so the caller must add the root to its
        // own hierarchy.
        return (CounterBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutRes.counterLayout, null, false, bindingComponent);
    }
}
