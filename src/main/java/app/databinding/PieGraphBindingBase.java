/*
 * Abstract holder for a graph layout's binding that keeps final references to six views and a
 * bindable AnalyzeMonthlyViewModel slot. A subclass such as PieGraphBindingImpl maps the inflated
 * tree and passes the views here in constructor order. It also implements setViewModel, which
 * stores the model and schedules a rebind.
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

import app.analyze.viewmodel.AnalyzeMonthlyViewModel;

public abstract class PieGraphBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView graphImage;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final RelativeLayout pieGraphLayout;

  @NonNull
  public final LinearLayout barGraphLayout;

  @NonNull
  public final RelativeLayout graphContainer;

  @NonNull
  public final TextView titleText;

  /**
   * Public, and written by setViewModel; the subclass's executeBindings reads it to find the
   * source of the title text.
   */
  @Bindable
  public AnalyzeMonthlyViewModel viewModel;

  public PieGraphBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView graphImage, AppCompatButton actionButton, RelativeLayout pieGraphLayout,
      LinearLayout barGraphLayout, RelativeLayout graphContainer, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.graphImage = graphImage;
    this.actionButton = actionButton;
    this.pieGraphLayout = pieGraphLayout;
    this.barGraphLayout = barGraphLayout;
    this.graphContainer = graphContainer;
    this.titleText = titleText;
  }

  public abstract void setViewModel(@Nullable AnalyzeMonthlyViewModel viewModel);
}
