/*
 * Keeps one fragment in the home container and replaces it on each tab selection. showTab builds
 * the fragment for a tab ID, and for the dashboard it asks isLocalAccessPoint which of the two
 * versions to use. A new launching intent brings the dashboard back. onConfirmed, the
 * DialogActionListener callback, clears the stored access-point connection and opens the
 * connection modes in a new task.
 */
package com.valvador.conextsolar.home_screen.home.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

import alarms.view.EventsFragment;
import app.analyze.chart2.AnalyzeFragment;
import app.callback.DialogActionListener;
import app.dashboard.home.DashboardFragment;
import app.dashboard.home.DashboardFragment2;
import app.dialog.MessageDialogFragment;
import app.navigation.ScreenNavigator;
import app.settings.dialog.SettingsFragment;
import app.solar.gateway.screens.history.daily.HistoryDailyFragment;
import app.util.BaseSolarActivity;
import app.util.SolarPrefs;

/**
 * Home of a chosen site: bottom tabs for dashboard, analyze, history, events and settings. The
 * dashboard is the local one (DashboardFragment2) while the phone is on a gateway's access point,
 * the cloud one otherwise. A notification passed in the launching intent is read by the
 * dashboard.
 */
public class HomeActivity extends BaseSolarActivity implements DialogActionListener {
    public BottomNavigationView tabs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudscreens_home);
        tabs = findViewById(R.id.home_tabs);
        tabs.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // The dashboard is shown only on a fresh start. After a recreation the fragment manager
        // restores the last tab's fragment itself, and showing the dashboard here would replace
        // it.
        if (savedInstanceState == null) {
            showTab(R.id.home_tab_dashboard);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns the new intent, so the dashboard created next reads
        // the notification it carries.
        setIntent(intent);
        tabs.setSelectedItemId(R.id.home_tab_dashboard);
        showTab(R.id.home_tab_dashboard);
    }

    public final boolean isLocalAccessPoint() {
        return SolarPrefs.getBoolean("is_connected_dallevel")
                || ((SolarGatewayApplication) getApplication()).isWifiConnected();
    }

    public final void showTab(int tabId) {
        Fragment fragment;
        if (tabId == R.id.home_tab_analyze) {
            fragment = new AnalyzeFragment();
        } else if (tabId == R.id.home_tab_history) {
            fragment = HistoryDailyFragment.Companion.newInstance();
        } else if (tabId == R.id.home_tab_events) {
            fragment = new EventsFragment();
        } else if (tabId == R.id.home_tab_settings) {
            fragment = SettingsFragment.newInstance();
        } else {
            // Any ID not matched above lands here, including the dashboard tab. For example,
            // R.id.home_tab_dashboard falls through to this branch.
            fragment = isLocalAccessPoint() ? DashboardFragment2.getInstance() : DashboardFragment.getInstance();
        }
        // The tab ID, as a string, is the fragment tag, and replace drops the previous tab's
        // fragment. commitAllowingStateLoss lets a switch made after the state is saved go through
        // instead of throwing, though that change may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, fragment, String.valueOf(tabId))
                .commitAllowingStateLoss();
    }

    /** Shows a connection problem in the message dialog; its OK leads back to the connection modes. */
    public void showConnectionMessage(String message) {
        runOnUiThread(() -> {
            FragmentManager fm = getSupportFragmentManager();
            // The dialog is skipped when the activity is finishing, when the state is already
            // saved (where show would throw), or when a dialog with this tag is already up. That
            // way, repeated calls show one message at a time.
            if (isFinishing() || fm.isStateSaved() || fm.findFragmentByTag("MessageDialogFragment") != null) {
                return;
            }
            MessageDialogFragment dialog = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            dialog.setArguments(args);
            dialog.show(fm, "MessageDialogFragment");
        });
    }

    @Override
    public void onConfirmed() {
        SolarPrefs.setDalleVelConnected(false);
        ScreenNavigator.getInstance().openConnectionModeNewTask(this);
    }
}
