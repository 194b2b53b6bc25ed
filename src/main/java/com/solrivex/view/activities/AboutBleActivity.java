/*
 * An About screen that shows the app version, the connected device name and links to the privacy
 * policy and the website. onCreate binds a StatusViewModel, requests its data and fills the static
 * views. Pull-to-refresh is wired only if the device is connected at that moment, and otherwise it
 * is disabled. Each refresh checks the connection again, re-requests data and clears the spinner
 * after a fixed 3 second delay, not when data arrives.
 */
package com.solrivex.view.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.DeviceStatus;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.databinding2.ScreenBinding;
import app.inverter.log.StatusViewModel;
import app.ui.connection.DeviceConnectionActivity;

public final class AboutBleActivity extends DeviceConnectionActivity implements StatusViewModel.Callback{
    /**
     * The static helpers onSwipeRefresh and stopRefreshing read this through the activity
     * reference, and each of them checks it for null.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenBinding dataBinding = DataBindingUtil.setContentView(this, LayoutRes.activity_about_ble_conext_solar);

        StatusViewModel handler = new StatusViewModel(this);
        // Data is requested before the model is bound, so the first bind may already see a request
        // in flight.
        handler.requestData();
        dataBinding.setModel(handler);

        initViews();

        swipeRefreshLayout = dataBinding.refreshLayout;
        // The connection is sampled once here, so connecting later does not enable the refresh
        // gesture on this instance.
        if (DeviceStatus.getInstance().connected.get()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh(handler, this));
            }
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public final void initViews(){
        final String versionLabel = getResources().getString(StringResIds.about_title);
        final TextView aboutVersionView = findViewById(ViewIds.toolbar_title);
        aboutVersionView.setText(versionLabel);

        // If the package lookup fails, the version text keeps its layout default.
        try{
            final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String version = pInfo.versionName;
            final TextView verionView = findViewById(ViewIds.version_text);
            verionView.setText(version);
        } catch (Exception ignored) { }

        //get device name
        final DeviceStatus deviceStatus = DeviceStatus.getInstance();
        final String deviceName = deviceStatus.deviceName.get();
        final TextView textView = findViewById(ViewIds.device_name_text);
        textView.setText(deviceName);

        findViewById(ViewIds.privacy_policy_text).setOnClickListener(getPrivacyPolicyListener());
        findViewById(ViewIds.website_button).setOnClickListener(getWebSiteListener());
    }

    private View.OnClickListener getPrivacyPolicyListener(){
        return view -> {
            // Opens the URL in whichever app handles ACTION_VIEW for it.
            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/en/about-us/legal/data-privacy.jsp"));
            startActivity(webIntent);
        };
    }

    private View.OnClickListener getWebSiteListener(){
        return view -> {
            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.brand.example"));
            startActivity(webIntent);
        };
    }

    /**
     * Static, so it reaches the activity only through the passed reference.
     */
    private static void onSwipeRefresh(StatusViewModel handler, AboutBleActivity activity){
        DeviceStatus deviceStatus = DeviceStatus.getInstance();
        Boolean connected = deviceStatus.connected.get();
        if (connected) {
            handler.requestData();
            ViewGroup vg = activity.swipeRefreshLayout;
            if(vg != null)
                vg.postDelayed(() -> stopRefreshing(activity), 3000L);
        }
        else{
            SwipeRefreshLayout vg = activity.swipeRefreshLayout;
            if(vg != null) {
                // On disconnect, refreshing is blocked and any running spinner is cleared.
                vg.setEnabled(false);
            }
            vg = activity.swipeRefreshLayout;
            if(vg != null) {
                vg.setRefreshing(false);
            }
        }
    }

    private static void stopRefreshing(AboutBleActivity activity) {
        SwipeRefreshLayout vg = activity.swipeRefreshLayout;
        if(vg != null) {
            vg.setRefreshing(false);
        }
    }
}
