/*
 * Declares the typed view references and the yearly analysis view model for the graph panel
 * layout. A concrete subclass maps the inflated views into the constructor and implements
 * setViewModel so that a new model triggers a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.analyze.viewmodel.AnalyzeYearlyViewModel;

public abstract class GraphPanelBinding extends ViewDataBinding {


    @NonNull
    public final AppCompatImageView barGraphImage;


    @NonNull
    public final AppCompatButton pieGraphButton;


    @NonNull
    public final RelativeLayout barGraphLayout;


    @NonNull
    public final LinearLayout graphDetailsLayout;


    @NonNull
    public final RelativeLayout pieGraphLayout;


    @NonNull
    public final TextView graphTitle;

    /**
     * Plain assignment to this field schedules nothing. Use setViewModel, which also marks the
     * binding dirty.
     */
    @Bindable
    public AnalyzeYearlyViewModel mViewModel;

    public GraphPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView barGraphImage
            , AppCompatButton pieGraphButton
            , RelativeLayout barGraphLayout
            , LinearLayout graphDetailsLayout
            , RelativeLayout pieGraphLayout
            , TextView graphTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barGraphImage = barGraphImage;
        this.pieGraphButton = pieGraphButton;
        this.barGraphLayout = barGraphLayout;
        this.graphDetailsLayout = graphDetailsLayout;
        this.pieGraphLayout = pieGraphLayout;
        this.graphTitle = graphTitle;
    }

    /**
     * Implementations store the model, set its dirty bit and request a rebind, so the next
     * executeBindings rereads the selected date.
     */
    public abstract void setViewModel(@Nullable AnalyzeYearlyViewModel viewModel);

}
