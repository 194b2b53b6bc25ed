/*
 * Keeps typed references to the views of the dashboard layout, so callers use fields instead of id
 * lookups, and carries a bindable CardState view model for the layout's expressions. The static
 * inflate methods build the view tree through the data binding runtime, which then constructs a
 * concrete subclass that passes the views it found to the constructor here in a fixed order. Each
 * view field is assigned once in that constructor and never changes afterwards, so one binding
 * instance stays tied to one inflated view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvibex.aachartlib.aachartcreator.AAChartView;

import dashboard.weather.CardState;

/**
 * Abstract, so callers only ever hold a subclass instance returned by inflate, and they work with
 * it through these fields and the view model.
 */
public abstract class DashboardFragmentBinding extends ViewDataBinding {


    /**
     * The NonNull view fields promise that every view handed to the constructor exists in the
     * layout. Adding or removing a view means changing the field, the constructor parameter and
     * the assignment together, in the same position.
     */
    @NonNull
    public final LinearLayout headerLayout;


    @NonNull
    public final FrameLayout chartContainer;


    @NonNull
    public final LinearLayout footerLayout;


    @NonNull
    public final ImageView sunnyIcon;


    @NonNull
    public final ImageView cloudIcon;


    @NonNull
    public final ImageView rainIcon;


    /**
     * Typed as the chart library's view class, so chart setup calls can be made on it without a
     * cast.
     */
    @NonNull
    public final AAChartView chartView;


    /**
     * Typed as the AppCompat switch, so callers can read or set its checked state and attach
     * listeners directly.
     */
    @NonNull
    public final SwitchCompat unitSwitch;


    @NonNull
    public final LinearLayout temperaturePanel;


    @NonNull
    public final LinearLayout humidityPanel;


    @NonNull
    public final LinearLayout pressurePanel;


    @NonNull
    public final LinearLayout windPanel;


    @NonNull
    public final LinearLayout rainPanel;


    @NonNull
    public final RelativeLayout summaryRow;


    @NonNull
    public final TextView summaryLabel;


    @NonNull
    public final RelativeLayout detailRow1;


    @NonNull
    public final RelativeLayout detailRow2;


    @NonNull
    public final RelativeLayout detailRow3;


    @NonNull
    public final RelativeLayout detailRow4;


    /**
     * The fifteen value labels share one type. A swap in the constructor order compiles without
     * error and shows data in the wrong label.
     */
    @NonNull
    public final TextView valueLabel1;


    @NonNull
    public final TextView valueLabel2;


    @NonNull
    public final TextView valueLabel3;


    @NonNull
    public final TextView valueLabel4;


    @NonNull
    public final TextView valueLabel5;


    @NonNull
    public final TextView valueLabel6;


    @NonNull
    public final TextView valueLabel7;


    @NonNull
    public final TextView valueLabel8;


    @NonNull
    public final TextView valueLabel9;


    @NonNull
    public final TextView valueLabel10;


    @NonNull
    public final TextView valueLabel11;


    @NonNull
    public final TextView valueLabel12;


    @NonNull
    public final TextView valueLabel13;


    @NonNull
    public final TextView valueLabel14;


    @NonNull
    public final TextView valueLabel15;


    @NonNull
    public final View dividerTop;


    @NonNull
    public final View dividerBottom;


    @NonNull
    public final FrameLayout overlayFrame;

    @Bindable
    public CardState viewModel;

    /**
     * Takes the binding component, the root view and the number of observable local fields,
     * followed by every view in field declaration order. Same-typed neighbours such as detailRow1
     * to detailRow4 must keep their positions, or views are silently mis-assigned.
     */
    public DashboardFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout headerLayout
            , FrameLayout chartContainer
            , LinearLayout footerLayout
            , ImageView sunnyIcon
            , ImageView cloudIcon
            , ImageView rainIcon
            , AAChartView chartView
            , SwitchCompat unitSwitch
            , LinearLayout temperaturePanel
            , LinearLayout humidityPanel
            , LinearLayout pressurePanel
            , LinearLayout windPanel
            , LinearLayout rainPanel
            , RelativeLayout summaryRow
            , TextView summaryLabel
            , RelativeLayout detailRow1
            , RelativeLayout detailRow2
            , RelativeLayout detailRow3
            , RelativeLayout detailRow4
            , TextView valueLabel1
            , TextView valueLabel2
            , TextView valueLabel3
            , TextView valueLabel4
            , TextView valueLabel5
            , TextView valueLabel6
            , TextView valueLabel7
            , TextView valueLabel8
            , TextView valueLabel9
            , TextView valueLabel10
            , TextView valueLabel11
            , TextView valueLabel12
            , TextView valueLabel13
            , TextView valueLabel14
            , TextView valueLabel15
            , View dividerTop
            , View dividerBottom
            , FrameLayout overlayFrame
    ) {
        // Java requires the superclass constructor first, and ViewDataBinding uses
        // _localFieldCount to size its table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.chartContainer = chartContainer;
        this.footerLayout = footerLayout;
        this.sunnyIcon = sunnyIcon;
        this.cloudIcon = cloudIcon;
        this.rainIcon = rainIcon;
        this.chartView = chartView;
        this.unitSwitch = unitSwitch;
        this.temperaturePanel = temperaturePanel;
        this.humidityPanel = humidityPanel;
        this.pressurePanel = pressurePanel;
        this.windPanel = windPanel;
        this.rainPanel = rainPanel;
        this.summaryRow = summaryRow;
        this.summaryLabel = summaryLabel;
        this.detailRow1 = detailRow1;
        this.detailRow2 = detailRow2;
        this.detailRow3 = detailRow3;
        this.detailRow4 = detailRow4;
        this.valueLabel1 = valueLabel1;
        this.valueLabel2 = valueLabel2;
        this.valueLabel3 = valueLabel3;
        this.valueLabel4 = valueLabel4;
        this.valueLabel5 = valueLabel5;
        this.valueLabel6 = valueLabel6;
        this.valueLabel7 = valueLabel7;
        this.valueLabel8 = valueLabel8;
        this.valueLabel9 = valueLabel9;
        this.valueLabel10 = valueLabel10;
        this.valueLabel11 = valueLabel11;
        this.valueLabel12 = valueLabel12;
        this.valueLabel13 = valueLabel13;
        this.valueLabel14 = valueLabel14;
        this.valueLabel15 = valueLabel15;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.overlayFrame = overlayFrame;
    }

    /**
     * Uses whatever default component DataBindingUtil currently holds, which is null unless the
     * app set one, so plain binding adapters are used.
     */
    @NonNull
    public static DashboardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated, yet inflate still routes through it. It inflates the dashboard layout without a
     * parent and without attaching, so the caller must add the returned root to a container
     * itself.
     */
    @NonNull
    @Deprecated
    public static DashboardFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                @Nullable Object component) {
        // The null parent and the false attach flag go together. With no parent, layout parameters
        // on the root element are not resolved against any container at inflation time.
        return ViewDataBinding.<DashboardFragmentBinding>inflateInternal(inflater
                , com.valvador.conextsolar.R.layout.fragment_dashboard
                , null
                , false
                , component);
    }

}
