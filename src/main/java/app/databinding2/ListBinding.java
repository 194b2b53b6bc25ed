/*
 * Holds typed references to the views of a list screen inside a pull-to-refresh container and
 * inflates that layout through the library's internal inflater without a parent.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.LayoutRes;

public abstract class ListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout settingsLayout;
    @NonNull
    public final LinearLayout leftPanel;
    @NonNull
    public final LinearLayout rightPanel;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final TextView textView;

    /**
     * The third argument, centerPanel, is stored as settingsLayout; the other panels and views
     * keep their own names.
     */
    public ListBinding(Object object, View view, int i, LinearLayout leftPanel, LinearLayout centerPanel, LinearLayout rightPanel, SwipeRefreshLayout refreshLayout, TextView textView) {
        super(object, view, i);

        this.leftPanel = leftPanel;
        this.settingsLayout = centerPanel;
        this.rightPanel = rightPanel;
        this.refreshLayout = refreshLayout;
        this.textView = textView;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Uses DataBindingUtil's default component, so a caller with no component of its own can
        // use this form.
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListBinding inflateWithComponent(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // The root is not attached to any parent; the caller adds it.
        return (ListBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutRes.listLayout, null, false, bindingComponent);
    }
}
