/*
 * A logs screen that binds a ConfirmViewModel to the header, sets the logs title and places a
 * DownloadFolderFragment in logs_fragment_container.
 */
package com.solrivex.view.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.databinding2.HeaderBinding2;
import app.inverter.log.ConfirmViewModel;
import app.ui.connection.DeviceConnectionActivity;
import app.ui.fragments.DownloadFolderFragment;

public final class LogsBleActivity extends DeviceConnectionActivity implements ConfirmViewModel.ConfirmCallback{
	/**
	 * Built at field initialisation with this activity as its confirm callback.
	 */
	public final ConfirmViewModel handler = new ConfirmViewModel(this);

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		HeaderBinding2 binding = DataBindingUtil.setContentView(this, LayoutRes.activity_logs);
		binding.setHeaderModel(handler);

		((TextView)findViewById(ViewIds.toolbar_title)).setText(StringResIds.logs_title);

		showLogsFragment();
	}
	
	/**
	 * replace discards whatever is in the container, so each call shows a fresh
	 * DownloadFolderFragment.
	 */
	public final void showLogsFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewIds.logs_fragment_container, new DownloadFolderFragment());
        transaction.commit();
	}
}
