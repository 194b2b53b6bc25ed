/*
 * Lets the user pick a firmware file through a DocumentPickerFragment placed in
 * firmware_fragment_container. The picked URI is passed as a string extra to
 * FirmwareUpdateBleActivity, which uses the same layout.
 */
package com.solrivex.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.databinding2.PanelBinding;
import app.inverter.log.LogViewModel;
import app.ui.connection.DeviceConnectionActivity;
import app.ui.fragments.DocumentPickerFragment;

public final class FirmwareListBleActivity extends DeviceConnectionActivity implements LogViewModel.Callback,
		DocumentPickerFragment.OnDocumentSelectedListener{
	public final LogViewModel handler = new LogViewModel(this);

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		PanelBinding binding = DataBindingUtil.setContentView(this, LayoutRes.activity_firmware_list_files);
		binding.setViewModel(handler);
		((TextView)findViewById(ViewIds.toolbar_title)).setText(StringResIds.firmware_title);

		showFileListFragment();
	}

	public final void showFileListFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace drops any fragment already in the container, so calling this again shows a fresh
		// picker.
		transaction.replace(ViewIds.firmware_fragment_container, new DocumentPickerFragment());
		transaction.commit();
	}

	@Override
	public void onDocumentSelected(Uri fileName) {
		Intent intent = new Intent(this, FirmwareUpdateBleActivity.class);
		// The key "fileName" and the string form must match what FirmwareUpdateBleActivity reads
		// back with Uri.parse.
		intent.putExtra("fileName", fileName.toString());

		startActivity(intent);
	}
}
