/*
 * Declares the typed view references and a bindable HistoryGraphViewModel slot for the yearly
 * history layout. A concrete subclass is expected to locate the views, pass them through the
 * constructor in declared order, and implement setViewModel so that bound views refresh when the
 * model changes. getViewModel exposes the model currently held.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.history.graph.HistoryGraphViewModel;

import com.welvibex.aachartlib.aachartcreator.AAChartView;

public abstract class FragmentHistoryYearlyBinding extends ViewDataBinding {

    /**
     * Indicator views under the daily, monthly and yearly tabs.
     */
    @NonNull
    public final View ViewHistoryDaily;
    @NonNull
    public final View ViewHistoryMonthly;
    @NonNull
    public final View ViewHistoryYearly;
    /**
     * The chart view that draws the yearly history.
     */
    @NonNull
    public final AAChartView chartHistoryYearly;
    /**
     * Root container of the yearly layout.
     */
    @NonNull
    public final FrameLayout frameRootHistoryYearly;
    @NonNull
    public final View headerLyt;
    @NonNull
    public final ImageView imgDate2;
    @NonNull
    public final ImageView ivHistoryYearlyClear;
    @NonNull
    public final LinearLayout llHistoryDaily;
    /**
     * Date picker row for the yearly screen. In the constructor it comes before llHistoryMonthly,
     * unlike the field order used in the monthly binding.
     */
    @NonNull
    public final LinearLayout llHistoryYearlyDatePickerLayout;
    @NonNull
    public final LinearLayout llHistoryMonthly;
    @NonNull
    public final LinearLayout llHistoryTabs;
    @NonNull
    public final LinearLayout llHistoryYearlyLayout;
    @NonNull
    public final LinearLayout llLeftLayout;
    @NonNull
    public final LinearLayout llRightLayout;
    @NonNull
    public final LinearLayout ll_top;
    /**
     * Containers for the first and second date pickers.
     */
    @NonNull
    public final RelativeLayout rlHistoryDate1PickerLayout;
    @NonNull
    public final RelativeLayout rlHistoryDate2PickerLayout;
    @NonNull
    public final TextView siteNameLabel;
    @NonNull
    public final TextView tvDailyYaxis;
    @NonNull
    public final TextView tvHistoryDaily;
    @NonNull
    public final TextView tvHistoryDailyGraphText;
    @NonNull
    public final TextView tvHistoryMonthly;
    @NonNull
    public final TextView tvHistoryText;
    @NonNull
    public final TextView tvHistoryYearly;
    /**
     * Remains null until a subclass's setViewModel stores a model. It is marked bindable so that
     * change notifications can refer to it.
     */
    @Bindable
    public HistoryGraphViewModel mViewModel;

    /**
     * Returns whatever setViewModel last stored, or null if no model has been assigned yet.
     */
    @Nullable
    public HistoryGraphViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public final TextView treeValue;
    @NonNull
    public final TextView txtHistoryYearlyDate1Value;
    @NonNull
    public final TextView yearlyLabel;
    @NonNull
    public final TextView yearlyValue;
    @NonNull
    public final View viewDate1;
    @NonNull
    public final View viewDate2;

    /**
     * Copies each view into a final field. _localFieldCount is handed to ViewDataBinding to size
     * its observer slots. The parameters are positional and many share a type, so a subclass that
     * passes two LinearLayouts or TextViews in the wrong order still compiles but binds the wrong
     * views; the order must match this signature exactly.
     */
    public FragmentHistoryYearlyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View ViewHistoryDaily, View ViewHistoryMonthly, View ViewHistoryYearly
        , AAChartView chartHistoryYearly, FrameLayout frameRootHistoryYearly, View headerLyt
        , ImageView imgDate2, ImageView ivHistoryYearlyClear, LinearLayout llHistoryDaily
        , LinearLayout llHistoryYearlyDatePickerLayout, LinearLayout llHistoryMonthly, LinearLayout llHistoryTabs
        , LinearLayout llHistoryYearlyLayout, LinearLayout llLeftLayout, LinearLayout llRightLayout
        , LinearLayout ll_top, RelativeLayout rlHistoryDate1PickerLayout, RelativeLayout rlHistoryDate2PickerLayout
        , TextView siteNameLabel, TextView tvDailyYaxis, TextView tvHistoryDaily
        , TextView tvHistoryDailyGraphText, TextView tvHistoryMonthly, TextView tvHistoryText
        , TextView tvHistoryYearly, TextView treeValue, TextView txtHistoryYearlyDate1Value
        , TextView yearlyLabel, TextView yearlyValue, View viewDate1
        , View viewDate2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ViewHistoryDaily = ViewHistoryDaily;
        this.ViewHistoryMonthly = ViewHistoryMonthly;
        this.ViewHistoryYearly = ViewHistoryYearly;
        this.chartHistoryYearly = chartHistoryYearly;
        this.frameRootHistoryYearly = frameRootHistoryYearly;
        this.headerLyt = headerLyt;
        this.imgDate2 = imgDate2;
        this.ivHistoryYearlyClear = ivHistoryYearlyClear;
        this.llHistoryDaily = llHistoryDaily;
        this.llHistoryYearlyDatePickerLayout = llHistoryYearlyDatePickerLayout;
        this.llHistoryMonthly = llHistoryMonthly;
        this.llHistoryTabs = llHistoryTabs;
        this.llHistoryYearlyLayout = llHistoryYearlyLayout;
        this.llLeftLayout = llLeftLayout;
        this.llRightLayout = llRightLayout;
        this.ll_top = ll_top;
        this.rlHistoryDate1PickerLayout = rlHistoryDate1PickerLayout;
        this.rlHistoryDate2PickerLayout = rlHistoryDate2PickerLayout;
        this.siteNameLabel = siteNameLabel;
        this.tvDailyYaxis = tvDailyYaxis;
        this.tvHistoryDaily = tvHistoryDaily;
        this.tvHistoryDailyGraphText = tvHistoryDailyGraphText;
        this.tvHistoryMonthly = tvHistoryMonthly;
        this.tvHistoryText = tvHistoryText;
        this.tvHistoryYearly = tvHistoryYearly;
        this.treeValue = treeValue;
        this.txtHistoryYearlyDate1Value = txtHistoryYearlyDate1Value;
        this.yearlyLabel = yearlyLabel;
        this.yearlyValue = yearlyValue;
        this.viewDate1 = viewDate1;
        this.viewDate2 = viewDate2;
    }

    /**
     * Implementations must store the model in mViewModel and request a rebind; null is allowed and
     * clears the model.
     */
    public abstract void setViewModel(@Nullable HistoryGraphViewModel viewModel);

}
