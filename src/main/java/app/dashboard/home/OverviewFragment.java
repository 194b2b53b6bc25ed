/*
 * Weather overview page for the widget pager, bound to the shared WeatherViewModel singleton.
 * getInstance lazily creates a single instance and keeps it in a public static field, so every
 * caller gets the same fragment.
 */
package app.dashboard.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dashboard.weather.WeatherViewModel;
import app.databinding.WeatherSlideFragmentBinding;

public class OverviewFragment extends Fragment {

    public static OverviewFragment instance;

    public static OverviewFragment getInstance() {
        if (instance == null) {
            instance = new OverviewFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated without the container, so its root gets no layout params from a
        // parent.
        WeatherSlideFragmentBinding viewBinding = WeatherSlideFragmentBinding.inflate(LayoutInflater.from(getContext()));
        viewBinding.setViewModel(WeatherViewModel.getInstance());
        return viewBinding.getRoot();
    }
}
