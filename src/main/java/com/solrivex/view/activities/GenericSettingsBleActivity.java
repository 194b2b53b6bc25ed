/*
 * Shows a list of settings, passed as the serializable extra "settings", in a BleSettingsFragment
 * under the title from the "title" extra. The screen is bound to a MonitorEventHandler, whose
 * logout request is routed to the base onRetry. If no settings are passed, a toast is shown and
 * the container stays empty. Each resume checks the connection and runs the base disconnection
 * handling if it is down.
 */
package com.solrivex.view.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ble.DeviceStatus;
import app.ble.LayoutRes;
import app.ble.ViewIds;
import app.databinding2.ContainerBindingBase;
import app.common.PermissionToastHelper;
import app.inverter.log.MonitorEventHandler;
import app.ui.connection.DeviceConnectionActivity;
import app.ui.fragments.BleSettingsFragment;

import java.util.ArrayList;

public final class GenericSettingsBleActivity extends DeviceConnectionActivity implements MonitorEventHandler.EventCallback{
    public MonitorEventHandler handler;

    @Override
    public void onLogoutRequested() { onRetry(); }

    @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		ContainerBindingBase dataBinding = DataBindingUtil.setContentView(this, LayoutRes.generic_settings_layout);
		handler = new MonitorEventHandler(this);
		dataBinding.setViewModel(handler);

		//get the settings (properties) to display
		final Intent intent = getIntent();
		// A raw ArrayList whose element type is whatever the caller stored; it goes to
		// setProperties without any checks.
		ArrayList settings = (ArrayList)((intent == null) ? null : intent.getSerializableExtra("settings"));
		// The title may be null, and it is applied only when settings exist.
		final String title = (getIntent() == null) ? null : getIntent().getStringExtra("title");

		if(settings != null) {
            dataBinding.header.titleView.setText(title);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
            BleSettingsFragment fragment = new BleSettingsFragment();
			fragment.setProperties(settings);
			transaction.replace(ViewIds.fragment_container, fragment);
			transaction.commit();
		} else{
			// The activity stays open with an empty container and the default header title.
			PermissionToastHelper.instance.showToast(this, "No settings linked.");
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so a link lost while away is handled on return.
        if(!(DeviceStatus.getInstance().connected.get())){
            onDisconnected();
        }
    }
}
