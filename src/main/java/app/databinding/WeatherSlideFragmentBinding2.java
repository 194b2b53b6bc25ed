/*
 * Declares a binding for the second weather slide layout that exposes no view fields, only a
 * bindable WeatherViewModel. The inflate methods build that layout detached from any parent, and a
 * concrete subclass must implement setViewModel so that assigning a model triggers a rebind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvador.conextsolar.R;

import dashboard.weather.WeatherViewModel;

public abstract class WeatherSlideFragmentBinding2 extends ViewDataBinding {

    @Bindable
    public WeatherViewModel viewModel;

    /**
     * Passes the values straight to ViewDataBinding. With no view fields, callers reach views
     * through getRoot.
     */
    public WeatherSlideFragmentBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static WeatherSlideFragmentBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WeatherSlideFragmentBinding2 inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                    @Nullable Object component) {
        // No parent and no attach, so the caller adds the returned root to its container.
        return ViewDataBinding.<WeatherSlideFragmentBinding2>inflateInternal(inflater
                , R.layout.weather_slide_2_fragment
                , null
                , false
                , component);
    }

    /**
     * Implementations store the model and schedule a rebind; plain assignment to the field does
     * neither.
     */
    public abstract void setViewModel(@Nullable WeatherViewModel viewModel);

}
