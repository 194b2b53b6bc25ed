/*
 * Holds the combined chart and the pull-to-refresh layout of the history chart screen, plus a
 * bindable HistoryChartViewModel. A subclass fills in setViewModel and the binding logic. inflate
 * creates the layout detached from any parent.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.CombinedChart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.inverter.log.HistoryChartViewModel;

/**
 * Base for the paged history chart (fragment_ble_energy_graph_content): the chart and the pull-to-refresh around it.
 */
public abstract class ChartBindingBase extends ViewDataBinding {
    @NonNull
    public final CombinedChart energyGraph;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;


    @Bindable
    public HistoryChartViewModel viewModel;

    public ChartBindingBase(Object _bindingComponent, View _root, int _localFieldCount, CombinedChart energyGraph, SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        // The two views are stored once here and never replaced. viewModel, by contrast, can be
        // changed or cleared through setViewModel.
        this.energyGraph = energyGraph;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public abstract void setViewModel(@Nullable HistoryChartViewModel viewModel);

    @Deprecated
    @NonNull
    public static ChartBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The layout is inflated with no parent and attach set to false, so the caller adds the
        // root to a container. The cast holds only if the layout maps to a subclass of this type.
        return (ChartBindingBase) ViewDataBinding.inflateInternal(inflater, LayoutRes.fragment_ble_energy_graph_content, null, false, bindingComponent);
    }

    @NonNull
    public static ChartBindingBase inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
