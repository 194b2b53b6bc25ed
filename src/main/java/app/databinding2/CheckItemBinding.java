/*
 * Abstract binding for a list row that shows one ExportJob. It holds the bound job and builds rows
 * from the CHECK_ITEM layout, and it leaves the view updates to a subclass.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.DataExportViewModel.ExportJob;
import app.ble.LayoutRes;

public abstract class CheckItemBinding extends ViewDataBinding {

    /**
     * The subclass reads this on each rebind pass, so assign it through setViewModel, which marks
     * the change dirty.
     */
    @Bindable
    public ExportJob viewModel;

    public CheckItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {

        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ExportJob viewModel);

    @Deprecated
    @NonNull
    public static CheckItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with no parent and no attach, so the caller adds the returned root view itself.
        return (CheckItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.CHECK_ITEM, null, false, bindingComponent);
    }

    @NonNull
    public static CheckItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
