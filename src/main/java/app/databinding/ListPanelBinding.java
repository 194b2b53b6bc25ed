/*
 * Abstract binding base holding a container layout, a divider view and a bindable weather view
 * model field; subclasses supply the views through this constructor and fill the model field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import dashboard.weather.WeatherViewModel;

public abstract class ListPanelBinding extends ViewDataBinding {

  @Bindable
  public WeatherViewModel viewModel;
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final View divider;

  public ListPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout container
      , View divider
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.divider = divider;
  }
}
