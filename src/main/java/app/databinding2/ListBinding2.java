/*
 * Abstract data binding for a file list screen. It holds the ListView, the binding of the
 * empty-state layout included in it, and a FileListModel variable whose setter a subclass
 * provides. The inflate methods create it from the layout resource without attaching it to a
 * parent.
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

import app.ble.LayoutRes;
import app.inverter.log.FileListModel;

public abstract class ListBinding2 extends ViewDataBinding {

    @NonNull
    public final SimpleBinding emptyState;
    @NonNull
    public final ListView listView;

    /**
     * Holds the model last set through setViewModel and is read when the bindings run.
     */
    @Bindable
    public FileListModel viewModel;

    public ListBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ListView listView, SimpleBinding emptyState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.emptyState = emptyState;
    }

    public abstract void setViewModel(@Nullable FileListModel viewModel);

    @NonNull
    public static ListBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater,  DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The layout is inflated detached, and the caller adds the binding's root view where it is
        // needed.
        return ViewDataBinding.<ListBinding2>inflateInternal( inflater, LayoutRes.fragment_ble_firmware_files_list, null, false, component);
    }
}
