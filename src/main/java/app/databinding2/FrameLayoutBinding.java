/*
 * Base binding for the frame layout resource, holding the root FrameLayout and a SwitchState model
 * whose setter a subclass supplies. The inflate methods build the layout with no parent and
 * unattached, then cast the result, so the layout must be bound to a subclass of this type.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.inverter.log.SwitchState;

public abstract class FrameLayoutBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout root;
    @Bindable
    public SwitchState model;

    public FrameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout root
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }

    public abstract void setModel(@Nullable SwitchState model);

    @NonNull
    public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the app-wide default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent
    ) {
        return (FrameLayoutBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.FRAME_LAYOUT
                , null, false, bindingComponent);
    }

}
