/*
 * Declares the binding for one export progress row, with a bindable ExportJob, and inflates
 * item_logs_progress_item_layout. View fields and binding logic are left to the subclass.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.inverter.log.DataExportViewModel.ExportJob;

/**
 * Base for one export progress row (item_logs_progress_item_layout); StatusBinding holds the views.
 */
public abstract class BaseStatusBinding extends ViewDataBinding {

    @Bindable
    public ExportJob mViewModel;

    public BaseStatusBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ExportJob viewModel);

    @Deprecated
    @NonNull
    public static BaseStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The layout is inflated with no parent and attach set to false, so the caller places the
        // returned root itself. The cast holds only if the layout maps to a subclass of this type.
        return (BaseStatusBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.item_logs_progress_item_layout, null, false, bindingComponent);
    }

    @NonNull
    public static BaseStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
