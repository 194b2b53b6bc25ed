/*
 * Base for a card binding that keeps four views handed in by a subclass constructor, plus a
 * bindable StatusViewModel. getViewModel returns the field directly. Setting the model, and
 * deciding how its values reach the views, is left to the subclass.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.StatusViewModel;

public abstract class InfoCardBinding extends ViewDataBinding {

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final RelativeLayout cardLayout;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView rightIcon;
    @Bindable
    public StatusViewModel viewModel;

    public InfoCardBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, ImageView leftIcon,
                           ImageView rightIcon, RelativeLayout cardLayout) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.cardLayout = cardLayout;
    }

    @Nullable
    public StatusViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Implementations assign the viewModel field and schedule a rebind; StatusCardBinding also
     * sets a dirty bit that every one of its text masks tests.
     */
    public abstract void setViewModel(@Nullable StatusViewModel viewModel);
}
