/*
 * Declares the title, container, subtitle and detail views of the item summary layout and a
 * PairedNumericComponent slot. A concrete subclass such as TextViewWithTwoFieldsBinding implements
 * setSummary and fills the views. The inflate methods create an unattached instance from
 * LayoutRes.item_summary.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.device.component.PairedNumericComponent;
import app.ble.LayoutRes;

public abstract class ItemSummaryBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView detail;
    /**
     * setSummary implementations store it here before requesting a rebind; executeBindings reads
     * it once per pass.
     */
    @Bindable
    public PairedNumericComponent summary;

    public ItemSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView title, LinearLayout container, TextView subtitle, TextView detail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.container = container;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public abstract void setSummary(@Nullable PairedNumericComponent summary);

    @NonNull
    public static ItemSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and attachToParent false leave adding the root view to the caller.
        return ViewDataBinding.<ItemSummaryBinding>inflateInternal(inflater, LayoutRes.item_summary, null, false, component);
    }
}
