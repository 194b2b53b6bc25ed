/*
 * Abstract base binding for the dashboard layout: it holds a final reference to each view and the
 * bindable CardState. Concrete bindings such as FragmentDallevelDashboardBinding map the inflated
 * tree into these fields through the constructor. The static inflate methods inflate
 * fragment_dallevel_dashboard through the data binding runtime, which returns the concrete binding
 * registered for that layout.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvibex.aachartlib.aachartcreator.AAChartView;
import com.valvador.conextsolar.R;

import dashboard.weather.CardState;

public abstract class FragmentDashboardBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout llRoot;

    /**
     * Content frame whose visibility the concrete binding sets from the view model; it comes from
     * slot 4 there.
     */
    @NonNull
    public final FrameLayout flContent;

    @NonNull
    public final LinearLayout llSummary;

    @NonNull
    public final ImageView ivSolarIcon;

    @NonNull
    public final ImageView ivEarningIcon;

    @NonNull
    public final ImageView ivTreeIcon;

    /**
     * Chart from the layout's line_chart id (slot 33 in the concrete binding), typed as the chart
     * library's view.
     */
    @NonNull
    public final AAChartView chartGraph;

    @NonNull
    public final LinearLayout llCo2SolarTree;

    @NonNull
    public final LinearLayout llDynamicChips;

    @NonNull
    public final LinearLayout llLastUpdated;

    /**
     * Some field names differ from the layout ids: llSiteName is lyt_site_name, rlNoData and
     * tvNoData are the no_data_available views, and tvTodayText is today_txt.
     */
    @NonNull
    public final LinearLayout llSiteName;

    @NonNull
    public final RelativeLayout rlNoData;

    @NonNull
    public final TextView tvNoData;

    @NonNull
    public final RelativeLayout rlCo2Avoided;

    @NonNull
    public final RelativeLayout rlSolarEarning;

    @NonNull
    public final RelativeLayout rlTreePlanted;

    @NonNull
    public final TextView tvTodayText;

    @NonNull
    public final TextView tvCo2Avoided;

    @NonNull
    public final TextView tvCo2AvoidedValue;

    @NonNull
    public final TextView tvLastUpdatedValue;

    @NonNull
    public final TextView tvSiteName;

    @NonNull
    public final TextView tvSiteNameLabel;

    @NonNull
    public final TextView tvSolarEarning;

    @NonNull
    public final TextView tvSolarEarningValue;

    @NonNull
    public final TextView tvTreePlanted;

    @NonNull
    public final TextView tvTreePlantedValue;

    @NonNull
    public final TextView tvXAxisValue;

    @NonNull
    public final TextView tvYAxisValue;

    @NonNull
    public final View viewTreePlanted;

    /**
     * Bindable view model, written by the concrete setViewModel and read when bindings execute; it
     * stays null until a model is set.
     */
    @Bindable
    public CardState mViewModel;

    /**
     * The constructor only stores the views. The concrete constructor's casts must follow this
     * parameter order, and _localFieldCount sizes the observable slots for the runtime.
     */
    public FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout llRoot
        , FrameLayout flContent
        , LinearLayout llSummary
        , ImageView ivSolarIcon
        , ImageView ivEarningIcon
        , ImageView ivTreeIcon
        , AAChartView chartGraph
        , LinearLayout llCo2SolarTree
        , LinearLayout llDynamicChips
        , LinearLayout llLastUpdated
        , LinearLayout llSiteName
        , RelativeLayout rlNoData
        , TextView tvNoData
        , RelativeLayout rlCo2Avoided
        , RelativeLayout rlSolarEarning
        , RelativeLayout rlTreePlanted
        , TextView tvTodayText
        , TextView tvCo2Avoided
        , TextView tvCo2AvoidedValue
        , TextView tvLastUpdatedValue
        , TextView tvSiteName
        , TextView tvSiteNameLabel
        , TextView tvSolarEarning
        , TextView tvSolarEarningValue
        , TextView tvTreePlanted
        , TextView tvTreePlantedValue
        , TextView tvXAxisValue
        , TextView tvYAxisValue
        , View viewTreePlanted
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llRoot = llRoot;
        this.flContent = flContent;
        this.llSummary = llSummary;
        this.ivSolarIcon = ivSolarIcon;
        this.ivEarningIcon = ivEarningIcon;
        this.ivTreeIcon = ivTreeIcon;
        this.chartGraph = chartGraph;
        this.llCo2SolarTree = llCo2SolarTree;
        this.llDynamicChips = llDynamicChips;
        this.llLastUpdated = llLastUpdated;
        this.llSiteName = llSiteName;
        this.rlNoData = rlNoData;
        this.tvNoData = tvNoData;
        this.rlCo2Avoided = rlCo2Avoided;
        this.rlSolarEarning = rlSolarEarning;
        this.rlTreePlanted = rlTreePlanted;
        this.tvTodayText = tvTodayText;
        this.tvCo2Avoided = tvCo2Avoided;
        this.tvCo2AvoidedValue = tvCo2AvoidedValue;
        this.tvLastUpdatedValue = tvLastUpdatedValue;
        this.tvSiteName = tvSiteName;
        this.tvSiteNameLabel = tvSiteNameLabel;
        this.tvSolarEarning = tvSolarEarning;
        this.tvSolarEarningValue = tvSolarEarningValue;
        this.tvTreePlanted = tvTreePlanted;
        this.tvTreePlantedValue = tvTreePlantedValue;
        this.tvXAxisValue = tvXAxisValue;
        this.tvYAxisValue = tvYAxisValue;
        this.viewTreePlanted = viewTreePlanted;
    }

    /**
     * Delegates with the app's default binding component, which may be null.
     */
    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable Object component) {
        // Inflates fragment_dallevel_dashboard with no parent and without attaching it, so the
        // caller adds the root view. The concrete binding returned depends on that layout.
        return ViewDataBinding.<FragmentDashboardBinding>inflateInternal(inflater,
            R.layout.fragment_dallevel_dashboard, null, false, component);
    }
}
