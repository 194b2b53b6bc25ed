package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import dashboard.weather.CardState;

/**
 * Base for bindings whose layout exposes a single CardState variable; subclasses supply the
 * dirty-flag bookkeeping.
 */
public abstract class ViewModelBindingBase extends ViewDataBinding {

  /**
   * @param bindingComponent The given {@link androidx.databinding.DataBindingComponent} of the binding.
   * @param view             The view represents the binding.
   */

  public ViewModelBindingBase(Object bindingComponent, View view, int localFieldCount) {
    super(bindingComponent, view, localFieldCount);
  }

  /**
   * Set through a subclass setter so the rebind flag is raised; writing the field directly
   * schedules no rebind.
   */
  @Bindable public CardState viewModel;
}
