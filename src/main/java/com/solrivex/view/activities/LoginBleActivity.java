/*
 * Drives the Bluetooth login of an inverter: scan, pick, connect, password check, then a setup
 * check that chooses the next screen. BluetoothScanViewModel scans and connects and reports back
 * through the ScanListener methods. devicesCallback rebuilds the picker as the scanned list grows,
 * and a pick asks the view model to connect. login reads the stored password registers over Modbus
 * through the shared BleConnection and compares them with the typed one; a match leads to
 * readSetupFlag and then openNextScreen. The shared DeviceStatus link state is checked before the
 * first scan, before the picker opens and before login.
 */
package com.solrivex.view.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import java.util.ArrayList;
import java.util.Arrays;

import app.base.ListPickerDialog;
import app.ble.BleConnection;
import app.ble.BleDeviceInfo;
import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.command.DataCommand;
import app.common.PermissionToastHelper;
import app.databinding2.ActivityLoginViaBleBinding;
import app.inverter.log.BluetoothScanViewModel;
import app.modbus.ModbusRequest;
import app.ui.connection.DeviceConnectionActivity;

import kotlin.text.StringsKt;

/**
 * Bluetooth start screen: scans for inverters, connects to the one picked from the list and logs in
 * with the role typed in the name field ("User" or "Admin") and its password. A device whose quick
 * settings were never written goes on to the country selection, any other to the home screen.
 */
public final class LoginBleActivity extends DeviceConnectionActivity implements BluetoothScanViewModel.ScanListener {
    /**
     * Sent with every permission request and matched in onRequestPermissionsResult, so results of
     * other requests are ignored here.
     */
    public static final int PERMISSION_REQUEST = 21;
    /** Written as the last step of the quick settings, so its value tells a set-up device. */
    public static final int SETUP_FLAG_ADDRESS = 0x754E;
    /**
     * Compared with the two response bytes read as one unsigned 16-bit number.
     */
    public static final int SETUP_DONE = 0xCF;

    public ActivityLoginViaBleBinding binding;
    public BluetoothScanViewModel viewModel;
    /**
     * At most one picker is kept; each rebuild replaces it.
     */
    public ListPickerDialog devicePicker;

    /**
     * Rebuilds the picker when the scanned list changes, grows or has items replaced; moves and
     * removals leave the open dialog as it is.
     */
    public final ObservableList.OnListChangedCallback<ObservableList<BleDeviceInfo>> devicesCallback =
            new ObservableList.OnListChangedCallback<ObservableList<BleDeviceInfo>>() {
                @Override
                public void onChanged(ObservableList<BleDeviceInfo> sender) {
                    // Posted to the UI thread, so the dialog is handled there whichever thread
                    // changes the list.
                    runOnUiThread(() -> showDevicePicker());
                }

                @Override
                public void onItemRangeChanged(ObservableList<BleDeviceInfo> sender, int positionStart, int itemCount) {
                    runOnUiThread(() -> showDevicePicker());
                }

                @Override
                public void onItemRangeInserted(ObservableList<BleDeviceInfo> sender, int positionStart, int itemCount) {
                    runOnUiThread(() -> showDevicePicker());
                }

                @Override
                public void onItemRangeMoved(ObservableList<BleDeviceInfo> sender, int fromPosition, int toPosition, int itemCount) {
                }

                @Override
                public void onItemRangeRemoved(ObservableList<BleDeviceInfo> sender, int positionStart, int itemCount) {
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_login_via_ble);
        viewModel = new BluetoothScanViewModel(this, this);
        binding.setModel(viewModel);
        // Applies the model to the views now rather than at the next frame.
        binding.executePendingBindings();
        // The confirm button logs in and the frame shown while disconnected starts a scan.
        binding.confirmButton.setOnClickListener(view -> login());
        binding.actionFrame.setOnClickListener(view -> startScanning());
        // Registered before any scan so that early results reach the picker; removed again in
        // onDestroy.
        viewModel.getScannedDevices().addOnListChangedCallback(devicesCallback);

        // Pairing requests are answered with the device PIN by the connection's receiver.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(BleConnection.getInstance().bondReceiver, filter);

        // With a link already up, no scan starts and the screen waits for login.
        if (!DeviceStatus.getInstance().connected.get()) startScanning();
    }

    @Override
    public void onDestroy() {
        // Removed first so that a late list change cannot rebuild a picker for a destroyed
        // activity.
        viewModel.getScannedDevices().removeOnListChangedCallback(devicesCallback);
        // An open dialog is dismissed so that its window does not stay attached to the finished
        // activity.
        if (devicePicker != null && devicePicker.isShowing()) devicePicker.dismiss();
        unregisterReceiver(BleConnection.getInstance().bondReceiver);
        super.onDestroy();
    }

    public final String[] requiredPermissions() {
        // From Android 12 (S) on, scanning and connecting also need the runtime Bluetooth
        // permissions; before that, only fine location is asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Asks for the missing permissions first; the scan starts from onRequestPermissionsResult.
     */
    public final void startScanning() {
        for (String permission : requiredPermissions()) {
            if (!PermissionToastHelper.instance.hasPermission(this, permission)) {
                // The whole set is requested even when only one permission is missing.
                PermissionToastHelper.instance.requestPermissions(this, requiredPermissions(), PERMISSION_REQUEST);
                return;
            }
        }
        viewModel.rescan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to super.
        if (requestCode != PERMISSION_REQUEST) return;
        for (int result : grantResults) {
            // A single denial stops the scan and shows the toast.
            if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                PermissionToastHelper.instance.showToast(this, getString(StringResIds.ble_permissions_needed));
                return;
            }
        }
        viewModel.rescan();
    }

    /**
     * Lists the inverters found so far; the list is rebuilt whenever the scan adds one.
     */
    public final void showDevicePicker() {
        // No picker while finishing, while connecting or once linked, so a late scan result cannot
        // offer a second device.
        if (isFinishing() || viewModel.getConnecting().get() || DeviceStatus.getInstance().connected.get()) return;
        ArrayList<String> names = new ArrayList<>();
        for (BleDeviceInfo device : viewModel.getScannedDevices()) {
            names.add(device.getName());
        }
        // Nothing found yet: no empty dialog.
        if (names.isEmpty()) return;
        // The old dialog is dismissed so that each rebuild replaces it rather than stacking a
        // second one.
        if (devicePicker != null && devicePicker.isShowing()) devicePicker.dismiss();
        devicePicker = new ListPickerDialog(this, getString(StringResIds.ble_select_device_title));
        devicePicker.setOptions(names);
        devicePicker.setSelectedIndex(-1);
        // The index maps back into the scanned list because the names were added in that list's
        // order.
        devicePicker.listener = index -> viewModel.connectTo(viewModel.getScannedDevices().get(index));
        devicePicker.show();
    }

    /**
     * The role comes from the name field, trimmed and case-insensitive, and picks the password
     * register the entered password is compared with (20 bytes, zero padded).
     */
    public final void login() {
        if (!DeviceStatus.getInstance().connected.get()) {
            PermissionToastHelper.instance.showToast(this, getString(StringResIds.device_not_connected_str));
            return;
        }
        // String.valueOf turns a null name into "null", which matches neither role.
        String role = String.valueOf(DeviceStatus.getInstance().deviceName.get());
        final int pwAddress;
        if (StringsKt.equals(StringsKt.trim((CharSequence) role).toString(), "User", true)) {
            pwAddress = 36039;
        } else if (StringsKt.equals(StringsKt.trim((CharSequence) role).toString(), "Admin", true)) {
            pwAddress = 36050;
        } else {
            // Any other role, an empty field included, ends the login here before anything is
            // sent.
            PermissionToastHelper.instance.showToast(this, getString(StringResIds.invalid_user_name_str));
            return;
        }
        // These are the code points of the typed password; each one is cast to a byte, so only its
        // low 8 bits are kept, and anything past 20 characters is ignored.
        int[] chars = binding.input.getEditableText().chars().toArray();
        // Zero padding: "abc" gives 'a', 'b' and 'c' followed by 17 zero bytes.
        final byte[] enteredBytes = new byte[20];
        for (int i = 0; i < chars.length && i < enteredBytes.length; i++) {
            enteredBytes[i] = (byte) chars[i];
            // Each copied code point is overwritten in the int array right after it is copied.
            chars[i] = 0;
        }
        // 10 holding registers of 16 bits each give the 20 bytes that the padded entry is compared
        // with.
        ModbusRequest request = new ModbusRequest(pwAddress, (short) 10, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
        BleConnection.getInstance().sendCommand(new DataCommand(request, new DataCommand.DataListener() {
            @Override
            public void onData(byte[] passwordBytes, @NonNull ModbusRequest modbusRequest) {
                // Arrays.equals also needs equal lengths, so a reply of any length other than 20
                // never matches.
                boolean match = Arrays.equals(passwordBytes, enteredBytes);
                // Both buffers and the request are cleared whether or not the passwords match.
                Arrays.fill(passwordBytes, (byte) 0);
                Arrays.fill(enteredBytes, (byte) 0);
                modbusRequest.clear();
                if (match) {
                    readSetupFlag();
                } else {
                    // Clearing the field and showing the toast are view work, so they run on the
                    // UI thread.
                    runOnUiThread(() -> {
                        binding.input.getEditableText().clear();
                        PermissionToastHelper.instance.showToast(LoginBleActivity.this, getString(StringResIds.ble_wrong_password));
                    });
                }
            }

            @Override
            public void onFailed(CommandError errorCode) {
                // The entered bytes are cleared on failure too; the error itself is handled by the
                // inherited onError.
                Arrays.fill(enteredBytes, (byte) 0);
                LoginBleActivity.this.onError(errorCode);
            }
        }));
    }

    /**
     * Reads the flag the quick settings write last: not set means the inverter still needs its
     * country and quick settings.
     */
    public final void readSetupFlag() {
        // A single register, so the flag arrives as two bytes.
        ModbusRequest request = new ModbusRequest(SETUP_FLAG_ADDRESS, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
        BleConnection.getInstance().sendCommand(new DataCommand(request, new DataCommand.DataListener() {
            @Override
            public void onData(byte[] data, @NonNull ModbusRequest modbusRequest) {
                // Big-endian: bytes 0x00 and 0xCF give 207, which equals SETUP_DONE. A reply
                // shorter than two bytes reads as 0, so the device goes to country selection.
                int flag = data.length < 2 ? 0 : ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
                runOnUiThread(() -> openNextScreen(flag == SETUP_DONE));
            }

            @Override
            public void onFailed(CommandError errorCode) {
                LoginBleActivity.this.onError(errorCode);
            }
        }));
    }

    public final void openNextScreen(boolean setUp) {
        // A reply that arrives after the screen has started closing opens nothing.
        if (isFinishing()) return;
        startActivity(new Intent(this, setUp ? SolarHomeBleActivity.class : CountrySelectionBleActivity.class));
        // finish() means Back from the next screen does not return to this login.
        finish();
    }

    @Override
    public void onScanStarted() {
    }

    /**
     * Found devices reach the screen through devicesCallback instead of here.
     */
    @Override
    public void onDeviceFound(@NonNull BluetoothDevice device) {
    }

    @Override
    public void onBluetoothDisabled() {
        // Shows the system dialog that asks the user to switch Bluetooth on.
        runOnUiThread(() -> startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)));
    }

    @Override
    public void onBleNotSupported() {
        runOnUiThread(() -> PermissionToastHelper.instance.showToast(this, getString(StringResIds.ble_not_supported)));
    }

    @Override
    public void onLocationRequired() {
        // Asks again with the same set and request code, so a grant leads on to a rescan.
        runOnUiThread(() -> PermissionToastHelper.instance.requestPermissions(this, requiredPermissions(), PERMISSION_REQUEST));
    }

    @Override
    public void onScanFinished() {
        runOnUiThread(() -> {
            // The toast appears only when the scan ended empty; otherwise the picker built from
            // the results stays.
            if (viewModel.getScannedDevices().isEmpty()) {
                PermissionToastHelper.instance.showToast(this, getString(StringResIds.ble_no_device_found));
            }
        });
    }

    @Override
    public void onPairingRequest() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onGpsDisabled() {
        // Opens the system location settings.
        runOnUiThread(() -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }

    /**
     * Connected and identified: the user now types role and password.
     */
    @Override
    public void onDeviceSelected(@NonNull BleDeviceInfo deviceInfo) {
        // Moves focus to the password field.
        runOnUiThread(() -> binding.input.requestFocus());
    }

    @Override
    public void onPermissionsGranted() {
    }

    @Override
    public void onConnectFailed(@NonNull CommandError errorCode) {
        // No automatic rescan follows a failed connect.
        runOnUiThread(() -> PermissionToastHelper.instance.showToast(this, getString(StringResIds.ble_connect_failed)));
    }

    /**
     * Not connected when the state was checked: scan again.
     */
    @Override
    public void onReset() {
        runOnUiThread(() -> startScanning());
    }

    @Override
    public void onRequestFailed() {
        runOnUiThread(() -> PermissionToastHelper.instance.showToast(this, getString(StringResIds.ble_request_failed)));
    }

    @Override
    public void onHome() {
    }

    /**
     * Back leaves the Bluetooth half: the link is closed and the screen finishes.
     */
    @Override
    public void onBackPressed() {
        // The link is closed before the screen finishes.
        viewModel.disconnect();
        finish();
    }
}
