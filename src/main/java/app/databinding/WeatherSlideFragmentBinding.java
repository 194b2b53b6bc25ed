/*
 * Abstract binding for a weather slide layout that holds five views and a bindable
 * WeatherViewModel; a generated subclass implements setViewModel. The static inflate methods
 * create it from R.layout.weather_slide_1_fragment through ViewDataBinding.inflateInternal. The
 * one-argument form uses the default binding component from DataBindingUtil.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import dashboard.weather.WeatherViewModel;

import com.valvador.conextsolar.R;

public abstract class WeatherSlideFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View divider;

  /**
   * Public, and assigned by the subclass's setViewModel.
   */
  @Bindable
  public WeatherViewModel viewModel;

  public WeatherSlideFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView valueText, TextView unitText, TextView subtitleText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.valueText = valueText;
    this.unitText = unitText;
    this.subtitleText = subtitleText;
    this.divider = divider;
  }

  public abstract void setViewModel(@Nullable WeatherViewModel viewModel);

  @NonNull
  public static WeatherSlideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WeatherSlideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag mean the returned binding's root view is not attached
    // to any view group.
    return (WeatherSlideFragmentBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.weather_slide_1_fragment, null, false, component);
  }
}
