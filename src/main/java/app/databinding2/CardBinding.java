/*
 * Holds typed references to the views of a card layout for data binding; it declares no bindable
 * variables, so the views are reached only through these fields.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CardBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final ImageView valueView;


    /**
     * Argument order differs from field order: the two image views come before the content layout
     * and label, and the implementation passes its slots in this order.
     */
    public CardBinding(Object object, View root, int i, LinearLayout container, ImageView iconView, ImageView valueView, RelativeLayout contentLayout, TextView labelView) {
        super(object, root, i);
        this.container = container;
        this.iconView = iconView;
        this.valueView = valueView;
        this.contentLayout = contentLayout;
        this.labelView = labelView;
    }

}
