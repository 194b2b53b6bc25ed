/*
 * Declares the weather widget binding: final references to a ViewPager and a TabLayout, a bindable
 * WeatherViewModel whose setter a subclass supplies, and static factories that inflate the weather
 * widget layout into a binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valvador.conextsolar.R;
import dashboard.weather.WeatherViewModel;

public abstract class WeatherWidgetFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TabLayout tabLayout;

  @Bindable
  public WeatherViewModel mViewModel;

  public WeatherWidgetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager viewPager, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }

  public abstract void setViewModel(@Nullable WeatherViewModel viewModel);

  @NonNull
  public static WeatherWidgetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the app-wide default binding component from DataBindingUtil, which may be
    // null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WeatherWidgetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the returned root is detached, so the caller
    // must add getRoot() to its own container.
    return ViewDataBinding.<WeatherWidgetFragmentBinding>inflateInternal(inflater, R.layout.weather_widget_fragment_layout, null, false, component);
  }
}
