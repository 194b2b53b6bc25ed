/*
 * Base for a page binding that holds an included header binding, a root layout and a list view,
 * all handed in by a subclass, plus a bindable ConfigViewModel.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.ConfigViewModel;

public abstract class ListPageBinding extends ViewDataBinding {

    @NonNull
    public final HeaderBinding header;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ListView itemList;
    @Bindable
    public ConfigViewModel viewModel;

    public ListPageBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, ListView itemList,
                           HeaderBinding header) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.itemList = itemList;
        this.header = header;
    }

    /**
     * Subclasses store the view model and decide how it reaches the header and list; no getter is
     * offered here, so callers read the public field.
     */
    public abstract void setViewModel(@Nullable ConfigViewModel viewModel);
}
