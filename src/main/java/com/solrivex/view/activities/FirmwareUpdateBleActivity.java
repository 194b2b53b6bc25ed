/*
 * Runs a firmware update for the file URI from the "fileName" extra, hosted in
 * FirmwareUpdateFragment. The model is marked busy before binding. A missing extra closes the
 * screen at once. Back is ignored, so the activity is left only through the fragment's callbacks:
 * cancelling finishes back to the previous screen, and dismissing goes to the login flow.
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
import app.ui.fragments.FirmwareUpdateFragment;

public final class FirmwareUpdateBleActivity extends DeviceConnectionActivity implements LogViewModel.Callback, FirmwareUpdateFragment.FirmwareUpdateListener{
    public final LogViewModel handler = new LogViewModel(this);
    /**
     * Created with the activity and given the file before it is attached by the transaction below.
     */
    public final FirmwareUpdateFragment updateFragment = new FirmwareUpdateFragment();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Busy is set before the model is bound, so the first binding already shows the busy
        // state.
        handler.getBusy().set(true);

        PanelBinding binding = DataBindingUtil.setContentView(this, LayoutRes.activity_firmware_list_files);
        binding.setViewModel(handler);
        ((TextView)findViewById(ViewIds.toolbar_title)).setText(StringResIds.firmware_title);

        final Intent mIntent = getIntent();
        final String fileName = (mIntent == null) ? null : mIntent.getStringExtra("fileName");
        // With no file there is nothing to update. finish does not return early, but the else
        // branch keeps the fragment from being added.
        if(fileName == null){
            finish();
        } else {
            // Turns the string written by FirmwareListBleActivity back into a URI.
            updateFragment.loadFirmwareFile(Uri.parse(fileName));

            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(ViewIds.firmware_fragment_container, updateFragment);
            transaction.commit();
        }
    }

    /**
     * Back is ignored so the user cannot leave while an update runs; leaving happens only through
     * onFirmwareUpdateCancelled or onFirmwareUpdateDismissed.
     */
    @Override
    public void onBackPressed(){
        //block back button
    }

    @Override
    public void onFirmwareUpdateCancelled(){
        // Finishing returns to the activity below in the back stack.
        finish();
    }

    @Override
    public void onFirmwareUpdateDismissed() {
        // After a dismissal the user is sent to login through the base class, not back to the
        // list.
        redirectToLogin();
    }
}
