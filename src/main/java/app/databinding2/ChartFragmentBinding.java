/*
 * Holds typed references to the views of one inflated layout: a line chart inside a frame
 * container, a swipe-to-refresh layout, a title, six image icons, five rows and two plain views,
 * plus a PowerMonitor model that a concrete subclass binds into them. The constructor receives
 * every view already looked up and stores each once in a final field, so callers read views
 * directly instead of searching by id. inflate builds the layout through the data binding library,
 * which supplies the concrete subclass; setViewModel is left to that subclass.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;

import app.ble.R;
import app.inverter.log.PowerMonitor;

public abstract class ChartFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final View divider;
    @NonNull
    public final FrameLayout chartContainer;
    @NonNull
    public final ImageView refreshIcon;
    @NonNull
    public final LineChart lineChart;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final RelativeLayout rowFirst;
    @NonNull
    public final RelativeLayout rowSecond;
    @NonNull
    public final RelativeLayout rowThird;
    @NonNull
    public final RelativeLayout rowFourth;
    @NonNull
    public final RelativeLayout rowFifth;
    @NonNull
    public final View separator;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ImageView helpIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    // The two power lines and the icons that run along them; the subclass points them at its views.
    public View firstLineView;
    public View secondLineView;
    public ImageView orangeIcon;
    public ImageView blueIcon;
    /**
     * Marked bindable so observers of this binding can be notified when it changes; it is null
     * until a view model is set.
     */
    @Bindable
    public PowerMonitor viewModel;

    /**
     * The chart argument is stored in lineChart and the rest keep their names; the first three
     * arguments go to the base class, which sizes its table of observed fields from the field
     * count.
     */
    public ChartFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backIcon, View divider, ImageView refreshIcon, ImageView shareIcon, ImageView closeIcon
        , FrameLayout chartContainer, LineChart chart, ImageView infoIcon, RelativeLayout rowFirst
        , RelativeLayout rowSecond, RelativeLayout rowThird, RelativeLayout rowFourth
        , RelativeLayout rowFifth, View separator
        , ImageView helpIcon, TextView titleText, SwipeRefreshLayout refreshLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.divider = divider;
        this.chartContainer = chartContainer;
        this.refreshIcon = refreshIcon;
        this.lineChart = chart;
        this.shareIcon = shareIcon;
        this.infoIcon = infoIcon;
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;
        this.rowThird = rowThird;
        this.rowFourth = rowFourth;
        this.rowFifth = rowFifth;
        this.separator = separator;
        this.closeIcon = closeIcon;
        this.helpIcon = helpIcon;
        this.titleText = titleText;
        this.refreshLayout = refreshLayout;
    }

    @Nullable
    public PowerMonitor getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable PowerMonitor viewModel);

    @NonNull
    public static ChartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChartFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to its own hierarchy; the cast holds only if the layout resolves to a subclass of
        // this type.
        return (ChartFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ble_dashboard, null, false, component);
    }
}
