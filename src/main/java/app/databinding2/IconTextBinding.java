/*
 * Declares the abstract binding for the icon_text layout, which has left and right icons around a
 * label bound to a LabelledComponent. It also provides static factories that inflate the layout.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.device.component.LabelledComponent;

public abstract class IconTextBinding extends ViewDataBinding {

    @Bindable
    public LabelledComponent mModel;

    @NonNull
    public final ImageView iconLeft;

    @NonNull
    public final ImageView iconRight;

    @NonNull
    public final TextView label;

    public IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconLeft, ImageView iconRight, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.label = label;
    }

    public abstract void setModel(@Nullable LabelledComponent model);
    /**
     * Uses the app-wide default binding component from DataBindingUtil.
     */
    @NonNull
    public static IconTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root view to its
     * hierarchy. The cast throws if the layout's binding is not an IconTextBinding.
     */
    @NonNull
    @Deprecated
    public static IconTextBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                        @Nullable Object bindingComponent) {
    return (IconTextBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.icon_text, null, false, bindingComponent);
  }

}
