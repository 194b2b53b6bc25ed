/*
 * Shows a firmware info card bound to a status view model and lets the user open the firmware list
 * screen. onCreateView builds the view model with this fragment as its callback, asks it for data,
 * binds it, then wires the update row's click to onUpdateClick. That click reads the shared
 * DeviceStatus connection flag before launching anything.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import app.ble.DeviceStatus;
import app.ble.R;
import app.databinding2.InfoCardBinding;
import app.inverter.log.StatusViewModel;
import app.inverter.log.StatusViewModel.Callback;

import com.solrivex.view.activities.FirmwareListBleActivity;

class FirmwareInfoFragment : BaseBleFragment(), Callback {

    companion object
    private lateinit var binding: InfoCardBinding
    private lateinit var updateLayout: RelativeLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_firmware_info, container, false)
        val viewModel = StatusViewModel(this)
        viewModel.requestData()
        binding.viewModel = viewModel
        val root = binding.root
        setUpdateListener(root)
        return root
    }

    fun setUpdateListener(view: View) {
        updateLayout = view.findViewById<View>(R.id.rlfirmwareUpdate) as RelativeLayout
        updateLayout.setOnClickListener { v -> onUpdateClick() }
    }


    fun onUpdateClick() {
        // The connection flag is read at click time, so a device that drops after the card was
        // drawn falls to notifyDisconnected instead of opening the firmware list.
        if (DeviceStatus.getInstance().connected.get()) {
            startActivity(Intent(context, FirmwareListBleActivity::class.java))
        } else {
            notifyDisconnected()
        }
    }

    fun onRefresh() {
        TODO("Not yet implemented")
    }

    override fun onBackPressed() {
        TODO("Not yet implemented")
    }
}
