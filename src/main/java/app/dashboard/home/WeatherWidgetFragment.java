/*
 * Hosts the weather widget. It binds the shared WeatherViewModel to its layout, places a two-page
 * pager of OverviewFragment and DetailsFragment inside it, and keeps the model refreshing. While
 * resumed, the fragment is the model's listener: each state change schedules the next refresh a
 * minute later unless the application is syncing, and onPause cancels the pending refresh and
 * unregisters. When is_connected_dallevel is set, onResume hides the widget instead of starting a
 * refresh.
 */
package app.dashboard.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import dashboard.weather.WeatherViewModel;
import app.databinding.WeatherWidgetFragmentBinding;
import app.navigation.ScreenNavigator;
import app.util.SolarPrefs;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

public class WeatherWidgetFragment extends Fragment implements WeatherViewModel.StateListener, View.OnClickListener {

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so refreshTask
     * runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable refreshTask = () -> WeatherViewModel.getInstance().refresh();

    public static WeatherWidgetFragment newInstance() {
        return new WeatherWidgetFragment();
    }

    @Override
    public void onStateChanged() {
        if (!SolarGatewayApplication.isSyncing) {
            // Removing first keeps at most one refresh pending, however many state changes arrive.
            handler.removeCallbacks(refreshTask);
            // The delay is in milliseconds, so 60000 is one minute.
            handler.postDelayed(refreshTask, 60000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.location_lyt) {
            ScreenNavigator.getInstance().showLocationNotAvailableDialog(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        WeatherWidgetFragmentBinding viewBinding = WeatherWidgetFragmentBinding.inflate(LayoutInflater.from(context));
        WeatherViewModel viewModel = WeatherViewModel.getInstance();
        // The model holds a single listener field, so this replaces whatever listener was there
        // before.
        viewModel.listener = this;
        viewBinding.setViewModel(viewModel);
        // The pager is only set up when the host is a FragmentActivity. It uses the child fragment
        // manager, so its pages are owned by this fragment.
        if (context instanceof FragmentActivity) {
            DashboardPagerAdapter pager = new DashboardPagerAdapter(getChildFragmentManager());
            viewBinding.viewPager.setAdapter(pager);
            // Saving is disabled so the pager does not restore its own saved state when the view
            // is recreated.
            viewBinding.viewPager.setSaveEnabled(false);
        }
        LinearLayout locationLyt = viewBinding.getRoot().findViewById(R.id.location_lyt);
        locationLyt.setOnClickListener(this);
        return viewBinding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
        // The listener is cleared only if no other object has replaced it since this fragment
        // registered.
        if (WeatherViewModel.getInstance().listener == this) {
            WeatherViewModel.getInstance().listener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WeatherViewModel.getInstance().listener = this;
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // No refresh is posted in this mode, so the one-minute cycle never starts.
            WeatherViewModel.getInstance().displayState.set(WeatherViewModel.DisplayState.HIDDEN);
        } else {
            // Posts an immediate refresh; later ones are scheduled from onStateChanged.
            handler.post(refreshTask);
        }
    }

    public static class DashboardPagerAdapter extends FragmentPagerAdapter {

        public DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns DetailsFragment. Both pages are the singleton
            // instances, so every adapter shares the same two fragments.
            if (position == 0) {
                return OverviewFragment.getInstance();
            } else {
                return DetailsFragment.getInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
