/*
 * Shows the details of one EventRecord, passed as the serializable extra "event", inside a
 * DetailFragment, with a DetailViewModel bound to the generic layout. On every resume the activity
 * checks the shared connection flag and runs the base disconnection handling if the link is down.
 */
package com.solrivex.view.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ble.DeviceStatus;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.databinding2.GenericFragmentActivityLayoutBinding;
import app.transfer.parse.model.EventRecord;
import app.inverter.log.DetailViewModel;
import app.ui.connection.DeviceConnectionActivity;
import app.ui.fragments.DetailFragment;

public final class EventDetailsFragmentBleActivity extends DeviceConnectionActivity implements DetailViewModel.Callback{
	/**
	 * Built at field initialisation with this activity as its callback, before onCreate runs.
	 */
	public final DetailViewModel handler = new DetailViewModel(this);

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		GenericFragmentActivityLayoutBinding binding = DataBindingUtil.setContentView(this, LayoutRes.generic_fragment_activity_layout);
        binding.setViewModel(handler);
		binding.header.titleView.setText(getString(StringResIds.event_details_title));

		final Intent intent = getIntent();
		EventRecord event = (intent == null) ? null : (EventRecord)intent.getSerializableExtra("event");

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
        DetailFragment fragment = new DetailFragment();
        // Without an event extra, the fragment is still shown but no event is set on it.
        if(event != null)
             fragment.setEvent(event);
        transaction.replace(ViewIds.fragment_container, fragment);
        transaction.commit();
	}

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on each resume, so coming back after the link has dropped triggers
        // onDisconnected.
        if(!(DeviceStatus.getInstance().connected.get())){
            onDisconnected();
        }
    }
}
