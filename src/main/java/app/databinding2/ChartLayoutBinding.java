/*
 * Holds the chart and pull-to-refresh views of the chart layout, plus a HistoryChartViewModel slot
 * that data binding can observe. A concrete subclass such as
 * FragmentBleEnergyBarGraphContentBinding supplies setViewModel and all view updates. The static
 * inflate methods build an instance from LayoutRes.chart_layout without a parent view.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.CombinedChart;

import app.inverter.log.HistoryChartViewModel;
import app.ble.LayoutRes;

public abstract class ChartLayoutBinding extends ViewDataBinding {
    @NonNull
    public final CombinedChart chart;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @Bindable
    public HistoryChartViewModel viewModel;

    public ChartLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, CombinedChart chart,
            SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chart = chart;
        this.refreshLayout = refreshLayout;
    }

    /**
     * FragmentBleEnergyBarGraphContentBinding implements this by storing the model, marking it
     * dirty and requesting a rebind; null is allowed and clears the model.
     */
    public abstract void setViewModel(@Nullable HistoryChartViewModel viewModel);

    @NonNull
    public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChartLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToParent false means the caller must add the returned root view
        // to a hierarchy itself.
        return ViewDataBinding.<ChartLayoutBinding>inflateInternal(inflater, LayoutRes.chart_layout, null, false, component);
    }
}
