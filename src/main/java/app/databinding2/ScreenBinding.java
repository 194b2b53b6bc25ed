/*
 * Declares the view references of a status screen and a bindable StatusViewModel; a subclass must
 * supply setModel, which decides how the model reaches these views.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.inverter.log.StatusViewModel;

public abstract class ScreenBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView countView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final TextView footerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final View statusView;
    @NonNull
    public final TextView statusTextView;
    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    @Bindable
    public StatusViewModel model;

    /**
     * Arguments come in a different order from the fields: the status view first, then the button,
     * refresh layout, empty view and five text views.
     */
    public ScreenBinding(Object object, View view, int i, View statusView, Button button, SwipeRefreshLayout refreshLayout, View emptyView, TextView titleView, TextView subtitleView, TextView footerView, TextView countView, TextView statusTextView) {
        super(object, view, i);

        this.statusView = statusView;
        this.actionButton = button;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.countView = countView;
        this.statusTextView = statusTextView;
    }

    public abstract void setModel(@Nullable StatusViewModel viewModel);
}
