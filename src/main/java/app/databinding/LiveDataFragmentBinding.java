/*
 * Holds the view references and the bindable view model for a live-data layout, as the abstract
 * base of a data binding. A concrete subclass resolves each view from the inflated tree and passes
 * the views positionally to the constructor, which stores them in final fields. The subclass also
 * passes its observable count, which goes straight to ViewDataBinding. The HistoryViewModel sits
 * in mViewModel and is read through getViewModel, while the setter is left abstract for the
 * subclass to implement.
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

import com.welvibex.aachartlib.aachartcreator.AAChartView;
import app.history.graph.HistoryViewModel;

public abstract class LiveDataFragmentBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once in the constructor, so these references stay fixed for
   * the life of the binding. lineChart is a chart view from the aachartlib library rather than a
   * platform widget.
   */
  @NonNull
  public final View bottomSeparator;

  @NonNull
  public final View chartContainer;

  @NonNull
  public final View co2Container;

  @NonNull
  public final AAChartView lineChart;

  @NonNull
  public final FrameLayout chartFrame;

  @NonNull
  public final View chartDivider;

  @NonNull
  public final ImageView imgSolarEarning;

  @NonNull
  public final ImageView imgTreePlanted;

  @NonNull
  public final LinearLayout llCo2SolarTree;

  @NonNull
  public final LinearLayout llDynamicChips;

  @NonNull
  public final LinearLayout llLastUpdated;

  @NonNull
  public final LinearLayout llTempRight;

  @NonNull
  public final LinearLayout lytSiteName;

  @NonNull
  public final LinearLayout noDataAvailableLyt;

  @NonNull
  public final LinearLayout llCo2Avoided;

  @NonNull
  public final LinearLayout llLiveData;

  @NonNull
  public final RelativeLayout rlSolarEarning;

  @NonNull
  public final RelativeLayout rlTreePlanted;

  @NonNull
  public final TextView todayLabel;

  @NonNull
  public final TextView tvCo2Avoided;

  @NonNull
  public final TextView tvCo2AvoidedValue;

  @NonNull
  public final TextView tvLastUpdatedValue;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvNormal;

  @NonNull
  public final TextView tvSiteNameLabel;

  @NonNull
  public final TextView tvSolarEarning;

  @NonNull
  public final TextView tvSolarEarningValue;

  @NonNull
  public final TextView tvTreePanted;

  @NonNull
  public final TextView tvTreePlantedValue;

  @NonNull
  public final View viewSolarEarning;

  @NonNull
  public final View viewTreePlanted;

  @Bindable
  public HistoryViewModel mViewModel;

  /**
   * Returns null until a model has been assigned.
   */
  @Nullable
  public HistoryViewModel getViewModel() {
      return mViewModel;
  }

  /**
   * The argument order must match the subclass call exactly. Many parameters share a type (View,
   * LinearLayout, TextView), so a swapped pair still compiles but stores the wrong view in a
   * field.
   */
  public LiveDataFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSeparator, View chartContainer, View co2Container,
      AAChartView lineChart, FrameLayout chartFrame, View chartDivider,
      ImageView imgSolarEarning, ImageView imgTreePlanted, LinearLayout llCo2SolarTree,
      LinearLayout llDynamicChips, LinearLayout llLastUpdated, LinearLayout llTempRight,
      LinearLayout lytSiteName, LinearLayout noDataAvailableLyt, LinearLayout llCo2Avoided,
      LinearLayout llLiveData, RelativeLayout rlSolarEarning, RelativeLayout rlTreePlanted,
      TextView todayLabel, TextView tvCo2Avoided, TextView tvCo2AvoidedValue,
      TextView tvLastUpdatedValue, TextView tvLive, TextView tvNormal, TextView tvSiteNameLabel,
      TextView tvSolarEarning, TextView tvSolarEarningValue, TextView tvTreePanted,
      TextView tvTreePlantedValue, View viewSolarEarning, View viewTreePlanted) {
    // _localFieldCount tells ViewDataBinding how many observable registration slots to reserve for
    // the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSeparator = bottomSeparator;
    this.chartContainer = chartContainer;
    this.co2Container = co2Container;
    this.lineChart = lineChart;
    this.chartFrame = chartFrame;
    this.chartDivider = chartDivider;
    this.imgSolarEarning = imgSolarEarning;
    this.imgTreePlanted = imgTreePlanted;
    this.llCo2SolarTree = llCo2SolarTree;
    this.llDynamicChips = llDynamicChips;
    this.llLastUpdated = llLastUpdated;
    this.llTempRight = llTempRight;
    this.lytSiteName = lytSiteName;
    this.noDataAvailableLyt = noDataAvailableLyt;
    this.llCo2Avoided = llCo2Avoided;
    this.llLiveData = llLiveData;
    this.rlSolarEarning = rlSolarEarning;
    this.rlTreePlanted = rlTreePlanted;
    this.todayLabel = todayLabel;
    this.tvCo2Avoided = tvCo2Avoided;
    this.tvCo2AvoidedValue = tvCo2AvoidedValue;
    this.tvLastUpdatedValue = tvLastUpdatedValue;
    this.tvLive = tvLive;
    this.tvNormal = tvNormal;
    this.tvSiteNameLabel = tvSiteNameLabel;
    this.tvSolarEarning = tvSolarEarning;
    this.tvSolarEarningValue = tvSolarEarningValue;
    this.tvTreePanted = tvTreePanted;
    this.tvTreePlantedValue = tvTreePlantedValue;
    this.viewSolarEarning = viewSolarEarning;
    this.viewTreePlanted = viewTreePlanted;
  }

  /**
   * The concrete subclass supplies the work of storing the model and marking its bindings for a
   * rebind.
   */
  public abstract void setViewModel(@Nullable HistoryViewModel viewModel);
}
