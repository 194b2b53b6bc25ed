/*
 * Base binding for the image-and-text layout, holding the icon, the label and the bindable text,
 * and leaving setText to a subclass. Inflation can attach to a given parent, and the cast assumes
 * the layout's binding derives from this class.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;

public abstract class ImageTextBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView label;
    @Bindable
    public String text;

    public ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView icon, TextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    public abstract void setText(@Nullable String text);

    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component; when attachToRoot is true the new views
        // are added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                           @Nullable Object bindingComponent
    ) {
        return (ImageTextBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.IMAGE_TEXT
                , root, attachToRoot, bindingComponent);
    }

}
