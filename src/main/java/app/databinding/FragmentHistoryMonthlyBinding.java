/*
 * Declares the typed view references and the bindable HistoryViewModel2 slot for the monthly
 * history layout. A subclass such as FragmentHistoryMonthlyBinding2 finds the views, passes them
 * to this constructor, and implements setViewModel to drive the text bindings.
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

import app.history.graph.HistoryViewModel2;

import com.welvibex.aachartlib.aachartcreator.AAChartView;

public abstract class FragmentHistoryMonthlyBinding extends ViewDataBinding {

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
     * The chart view that draws the monthly history.
     */
    @NonNull
    public final AAChartView chartHistoryMonthly;
    /**
     * Root of the layout; the subclass passes bindings slot 0 here.
     */
    @NonNull
    public final FrameLayout frameRootHistoryMonthly;
    @NonNull
    public final View headerLyt;
    @NonNull
    public final ImageView imgDate2;
    @NonNull
    public final ImageView ivHistoryMonthlyClear;
    @NonNull
    public final LinearLayout llHistoryDaily;
    @NonNull
    public final LinearLayout llHistoryMonthly;
    @NonNull
    public final LinearLayout llHistoryMonthlyDatePickerLayout;
    @NonNull
    public final LinearLayout llHistoryTabs;
    @NonNull
    public final LinearLayout llHistoryYearly;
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
    /**
     * In FragmentHistoryMonthlyBinding2 this view shows the view model's unitLabel value, which it
     * receives from bindings slot 4.
     */
    @NonNull
    public final TextView siteNameLabel;
    @NonNull
    public final TextView tvDailyYaxis;
    @NonNull
    public final TextView tvHistoryDaily;
    @NonNull
    public final TextView tvHistoryMonthly;
    @NonNull
    public final TextView tvHistoryMonthlyGraphText;
    @NonNull
    public final TextView tvHistoryText;
    @NonNull
    public final TextView tvHistoryYearly;
    /**
     * In FragmentHistoryMonthlyBinding2 this view receives the start date, not a tree value.
     */
    @NonNull
    public final TextView treeValue;
    @NonNull
    public final TextView txtHistoryMonthlyDate1Value;
    /**
     * In FragmentHistoryMonthlyBinding2 this view receives the end date.
     */
    @NonNull
    public final TextView yearlyLabel;
    @NonNull
    public final TextView txtHistoryMonthlyDate2Value;
    @NonNull
    public final View viewDate1;
    @NonNull
    public final View viewDate2;
    /**
     * Stays null until setViewModel stores a model. It is read once at the start of each bind
     * pass, so changing it without setViewModel sets no dirty bit and triggers no rebind.
     */
    @Bindable
    public HistoryViewModel2 mViewModel;

    /**
     * Stores each view once; the fields are final and never reassigned. _localFieldCount goes to
     * ViewDataBinding to size the observer slots. The parameters are positional, and several share
     * a type, so a caller that swaps two LinearLayouts or TextViews compiles but wires the wrong
     * views.
     */
    public FragmentHistoryMonthlyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View ViewHistoryDaily, View ViewHistoryMonthly, View ViewHistoryYearly
        , AAChartView chartHistoryMonthly, FrameLayout frameRootHistoryMonthly, View headerLyt
        , ImageView imgDate2, ImageView ivHistoryMonthlyClear, LinearLayout llHistoryDaily
        , LinearLayout llHistoryMonthly, LinearLayout llHistoryMonthlyDatePickerLayout, LinearLayout llHistoryTabs
        , LinearLayout llHistoryYearly, LinearLayout llLeftLayout, LinearLayout llRightLayout
        , LinearLayout ll_top, RelativeLayout rlHistoryDate1PickerLayout, RelativeLayout rlHistoryDate2PickerLayout
        , TextView siteNameLabel, TextView tvDailyYaxis, TextView tvHistoryDaily
        , TextView tvHistoryMonthly, TextView tvHistoryMonthlyGraphText, TextView tvHistoryText
        , TextView tvHistoryYearly, TextView treeValue, TextView txtHistoryMonthlyDate1Value
        , TextView yearlyLabel, TextView txtHistoryMonthlyDate2Value, View viewDate1
        , View viewDate2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ViewHistoryDaily = ViewHistoryDaily;
        this.ViewHistoryMonthly = ViewHistoryMonthly;
        this.ViewHistoryYearly = ViewHistoryYearly;
        this.chartHistoryMonthly = chartHistoryMonthly;
        this.frameRootHistoryMonthly = frameRootHistoryMonthly;
        this.headerLyt = headerLyt;
        this.imgDate2 = imgDate2;
        this.ivHistoryMonthlyClear = ivHistoryMonthlyClear;
        this.llHistoryDaily = llHistoryDaily;
        this.llHistoryMonthly = llHistoryMonthly;
        this.llHistoryMonthlyDatePickerLayout = llHistoryMonthlyDatePickerLayout;
        this.llHistoryTabs = llHistoryTabs;
        this.llHistoryYearly = llHistoryYearly;
        this.llLeftLayout = llLeftLayout;
        this.llRightLayout = llRightLayout;
        this.ll_top = ll_top;
        this.rlHistoryDate1PickerLayout = rlHistoryDate1PickerLayout;
        this.rlHistoryDate2PickerLayout = rlHistoryDate2PickerLayout;
        this.siteNameLabel = siteNameLabel;
        this.tvDailyYaxis = tvDailyYaxis;
        this.tvHistoryDaily = tvHistoryDaily;
        this.tvHistoryMonthly = tvHistoryMonthly;
        this.tvHistoryMonthlyGraphText = tvHistoryMonthlyGraphText;
        this.tvHistoryText = tvHistoryText;
        this.tvHistoryYearly = tvHistoryYearly;
        this.treeValue = treeValue;
        this.txtHistoryMonthlyDate1Value = txtHistoryMonthlyDate1Value;
        this.yearlyLabel = yearlyLabel;
        this.txtHistoryMonthlyDate2Value = txtHistoryMonthlyDate2Value;
        this.viewDate1 = viewDate1;
        this.viewDate2 = viewDate2;
    }

    /**
     * Implementations must store the model and request a rebind so the bound text views refresh;
     * null is allowed.
     */
    public abstract void setViewModel(@Nullable HistoryViewModel2 viewModel);

}
