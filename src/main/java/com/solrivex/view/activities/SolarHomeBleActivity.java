/*
 * Hosts the main screen for a BLE-connected device, where a bottom navigation bar switches among
 * five fragments shown in one container. The fragments and titleResIds arrays are parallel, so one
 * index in showFragment picks both the fragment and its toolbar title. onCreate binds the
 * navigation view model, hands the parsed settings config to the settings fragment and wires the
 * bar, and selectTab maps item ids to indexes. Finding no connection on resume hands off to
 * onDisconnected, and back presses go to onRetry.
 */
package com.solrivex.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.DeviceStatus;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.databinding2.BottomNavBinding;
import app.inverter.log.InfoViewModel;
import app.config.ConfigParser;
import app.ui.connection.DeviceConnectionActivity;
import app.ui.fragments.BaseBleFragment;
import app.ui.fragments.BleSettingsFragment;
import app.ui.fragments.DashboardBleFragment;
import app.ui.fragments.RunInfoBleFragment;
import app.ui.fragments.TabbedSettingsFragment;
import app.ui.fragments.TabsFragment;
import device.config.UiItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.jvm.internal.Intrinsics;

public final class SolarHomeBleActivity extends DeviceConnectionActivity implements InfoViewModel.Callback, DashboardBleFragment.DashboardBleFragmentCallback {
    public final BleSettingsFragment settingsFragment = new BleSettingsFragment();
    /**
     * This order fixes the indexes selectTab uses: 0 dashboard, 1 tabbed settings, 2 run info, 3
     * tabs, 4 settings; titleResIds must keep the same order and length.
     */
    public final BaseBleFragment[] fragments = new BaseBleFragment[]{DashboardBleFragment.Companion.getInstance(), TabbedSettingsFragment.Companion.create(), RunInfoBleFragment.Companion.getInstance(), TabsFragment.Companion.create(), settingsFragment};
    public final Integer[] titleResIds = new Integer[]{StringResIds.dashboard_title, StringResIds.tabbed_settings_title, StringResIds.run_info_title,
            StringResIds.tabs_title, StringResIds.settings_title};

    /**
     * Replaces the container's fragment and sets the matching title; index must lie in 0 to 4, and
     * the result is always true.
     */
    public final boolean showFragment(int index) {
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, this.fragments[index]).commit();
        ((TextView) findViewById(ViewIds.toolbar_title)).setText(getResources().getString(this.titleResIds[index]));
        return true;
    }

    public final void setupBottomNavigation() {
        ((BottomNavigationView) findViewById(ViewIds.bottom_navigation)).setOnNavigationItemSelectedListener(menuItem -> SolarHomeBleActivity.onBottomNavItemSelected(SolarHomeBleActivity.this, menuItem));
        // The first fragment is chosen after a 100 ms post, from whatever item the bar has
        // selected by then.
        findViewById(ViewIds.bottom_navigation).postDelayed(() -> {
            selectCurrentTab(SolarHomeBleActivity.this);
        }, 100);
    }

    /**
     * Reselecting the current item returns true without replacing the fragment; any other item
     * goes to selectTab, and true keeps the item shown as selected.
     */
    public static final boolean onBottomNavItemSelected(SolarHomeBleActivity activity, MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(menuItem, "it");
        if (menuItem.getItemId() == ((BottomNavigationView) activity.findViewById(ViewIds.bottom_navigation)).getSelectedItemId()) {
            return true;
        }
        activity.selectTab(menuItem.getItemId());
        return true;
    }

    public static final void selectCurrentTab(final SolarHomeBleActivity solarHomeBleActivity) {
        Intrinsics.checkNotNullParameter(solarHomeBleActivity, "solarHomeBleActivity");
        solarHomeBleActivity.selectTab(((BottomNavigationView) solarHomeBleActivity.findViewById(ViewIds.bottom_navigation)).getSelectedItemId());
    }

    /**
     * Unknown ids fall back to the dashboard at index 0.
     */
    public final void selectTab(int itemId) {
        if (itemId == ViewIds.nav_dashboard) {
            showFragment(0);
        } else if (itemId == ViewIds.nav_tabbed_settings) {
            showFragment(1);
        } else if (itemId == ViewIds.nav_run_info) {
            showFragment(2);
        } else if (itemId == ViewIds.nav_tabs) {
            showFragment(3);
        } else if (itemId == ViewIds.nav_settings) {
            showFragment(4);
        } else {
            showFragment(0);
        }
    }

    /**
     * Selecting an item runs the navigation listener, so the fragment and title change with it;
     * this request opens the nav_tabs item.
     */
    @Override
    public void onLogsClicked() {
        ((BottomNavigationView) findViewById(ViewIds.bottom_navigation)).setSelectedItemId(ViewIds.nav_tabs);
    }


    /**
     * This request opens the nav_run_info item through the same listener path.
     */
    @Override
    public void onSettingsClicked() {
        ((BottomNavigationView) findViewById(ViewIds.bottom_navigation)).setSelectedItemId(ViewIds.nav_run_info);
    }
    /**
     * Back press calls onRetry instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        onRetry();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewDataBinding binding = DataBindingUtil.setContentView(this, LayoutRes.activity_solar_home_ble);
        Intrinsics.checkNotNullExpressionValue(binding, "setContentView(this, R.layout.activity_solar_home_ble)");
        // The layout's binding is cast to BottomNavBinding, and the view model's connected flag is
        // set true before it is bound.
        BottomNavBinding bottomNavBinding = (BottomNavBinding) binding;
        InfoViewModel infoViewModel = new InfoViewModel(this);
        infoViewModel.getConnected().set(true);
        bottomNavBinding.setViewModel(infoViewModel);
        // The parsed config's children go to the settings fragment before navigation shows any
        // fragment.
        UiItem uiItem = new ConfigParser().parseSettings(this);
        Intrinsics.checkNotNullExpressionValue(uiItem, "settingsParser.parseSettings(this)");
        this.settingsFragment.setProperties(uiItem.children);
        setupBottomNavigation();
    }

    @Override
    public void onDestroy() {
        // Every fragment in the array has its data reset, whether or not it was ever shown.
        for (BaseBleFragment fragment : this.fragments) {
            fragment.resetData();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen without a connection goes straight to onDisconnected.
        if (!DeviceStatus.getInstance().connected.get()) {
            onDisconnected();
        }
    }
}
