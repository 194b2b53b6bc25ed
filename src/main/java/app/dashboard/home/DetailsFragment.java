/*
 * Weather detail page for the widget pager, inflated from its own binding and bound to the shared
 * WeatherViewModel singleton. getInstance lazily creates one instance and keeps it in a public
 * static field, so every adapter instance that asks for it gets the same fragment.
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
import app.databinding.WeatherSlideFragmentBinding2;

public class DetailsFragment extends Fragment {
    public static DetailsFragment instance;

    public static DetailsFragment getInstance() {
        if (instance == null) {
            instance = new DetailsFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated without the container, so its root gets no layout params from a
        // parent.
        WeatherSlideFragmentBinding2 viewBinding = WeatherSlideFragmentBinding2.inflate(LayoutInflater.from(getContext()));
        viewBinding.setViewModel(WeatherViewModel.getInstance());
        return viewBinding.getRoot();
    }
}
