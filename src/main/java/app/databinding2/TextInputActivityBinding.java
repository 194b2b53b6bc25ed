/*
 * Base binding for the text input screen layout, holding the save button, the item list and a
 * bindable DataExportViewModel whose setter a subclass supplies. Both inflate methods build the
 * layout without a parent and cast the result to this type.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.inverter.log.DataExportViewModel;

public abstract class TextInputActivityBinding extends ViewDataBinding {

    @NonNull
    public final Button saveButton;
    @NonNull
    public final ListView itemList;
    @Bindable
    public DataExportViewModel model;

    public TextInputActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button saveButton, ListView itemList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.itemList = itemList;
    }

    public abstract void setModel(@Nullable DataExportViewModel model);

    @NonNull
    public static TextInputActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextInputActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent
    ) {
        // With a null parent and false, no parent layout parameters are applied and the caller
        // must attach the root itself.
        return (TextInputActivityBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.TEXT_INPUT_ACTIVITY
                , null, false, bindingComponent);
    }

}
