/*
 * Builds a settings screen for a Bluetooth-connected device from a list of UiItem entries, one
 * cell per item, and keeps the cells' values in step with the device's Modbus registers. When the
 * view is created, cells are built, the register addresses they depend on are gathered into two
 * sorted sets, and, if the device is connected, those addresses are read in batches spanning at
 * most 40 registers. Each response is split into two-byte register values and offered to every
 * cell's model, after which all models recompute their states. Menu actions come back through the
 * MenuActions callbacks, which open other screens, send reset commands, or re-read registers half
 * a second after a write. A pull-to-refresh indicator follows the reads and is cleared after three
 * seconds, when the most recently issued batch answers, or on any failure.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.DeviceStatus;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.ThemeColors;
import app.ble.ViewIds;
import app.ble.StringResIds;
import app.base.ByteCodec;
import app.command.DataCommand;
import app.command.ResponseCommand;
import app.common.PermissionToastHelper;
import app.databinding2.ListBinding;
import app.inverter.log.MenuEventHandler;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import app.ui.connection.DeviceConnectionActivity;
import c.h.b.cell.BaseCell;
import c.h.b.factory.CellFactory;
import device.config.Condition;
import device.config.EnumOption;
import device.config.UiItem;
import device.config.ViewType;
import app.common.widget.dialog.MessageDialog;

import com.google.android.material.snackbar.Snackbar;
import com.solrivex.view.activities.AboutBleActivity;
import com.solrivex.view.activities.FirmwareListBleActivity;
import com.solrivex.view.activities.GenericSettingsBleActivity;
import com.solrivex.view.activities.LogsBleActivity;
import com.solrivex.view.activities.ResetPasswordBleActivity;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Holds the cells, the register sets and the last requested start address as shared state between
 * the view setup, the read batches and the asynchronous command listeners, so the listeners can
 * feed values back into the same cells that produced the addresses.
 */
public final class BleSettingsFragment extends BaseBleFragment implements MenuEventHandler.MenuActions {
    /**
     * Menu items set through setProperties before the view is created; if still null in
     * onCreateView, no cells are built and no registers are read.
     */
    public ArrayList<UiItem> properties;

    public LinearLayout roleLayout;
    public TextView roleName;
    /**
     * One cell per UiItem, in the order of the properties list; filled only once by
     * createViewHolders and walked for every register value received.
     */
    public final ArrayList<BaseCell> viewHolders = new ArrayList<>();
    /**
     * Sorted and de-duplicated, so readAllRegisters can walk addresses in ascending order and
     * group neighbours into one request.
     */
    public final TreeSet<Integer> holdingRegisterAddresses = new TreeSet<>();
    public final TreeSet<Integer> inputRegisterAddresses = new TreeSet<>();
    /**
     * Null when the fragment has no context at creation time; it is handed to every cell the
     * factory creates.
     */
    public MenuEventHandler presenter;
    /**
     * Start address of the most recently issued read; the data listener compares responses against
     * it to know when to stop the refresh indicator, and it is reset to 0 once that response
     * arrives.
     */
    public int lastAddress;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated without a parent, so its root is returned as the fragment's view
        // and attached by the framework.
        ListBinding binding = ListBinding.inflate(LayoutInflater.from(getContext()));
        presenter = getContext() == null ? null : new MenuEventHandler(this);

        View view = binding.getRoot();
        roleName = view.findViewById(ViewIds.tvRoleName);
        roleLayout = view.findViewById(ViewIds.role_lyt);
        roleLayout.setVisibility(View.VISIBLE);
        // The leading space separates the device name from whatever precedes it in the role row.
        roleName.setText(" " + DeviceStatus.getInstance().deviceName.get());

        // Cells must exist before addVisibleSections, and addresses are collected inside
        // createViewHolders, so readAllRegisters below sees the full address sets.
        if (properties != null) {
            createViewHolders(properties);
            addVisibleSections(binding.settingsLayout);
            swipeRefresh = binding.refreshLayout;

            // Set up pull-to-refresh listener
            SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout = this::refresh;
            
            // Pull-to-refresh is wired only while connected; otherwise the layout is disabled so a
            // pull cannot start reads against a missing link.
            if (DeviceStatus.getInstance().connected.get()) {
                // Enable pull-to-refresh
                if (swipeRefresh != null) {
                    swipeRefresh.setOnRefreshListener(swipeRefreshLayout);
                }
                
                // Schedule refresh indicator to disappear after 3 seconds
                scheduleRefreshStop(swipeRefresh);
                
                // Load all values initially
                readAllRegisters();
                
                // Show refresh indicator on start
                if (swipeRefresh != null) {
                    // Set after readAllRegisters so the indicator shows at once, even though the
                    // posted updateRefreshState runs later; the stop scheduled above clears it
                    // after three seconds regardless.
                    swipeRefresh.setRefreshing(true);
                }
            } else {
                // Disable pull-to-refresh when device is not connected
                if (swipeRefresh != null) {
                    swipeRefresh.setEnabled(false);
                }
            }
        } else if (isFragmentGone())
            PermissionToastHelper.instance.showToast(getHostActivity(), "No settings linked.");
        return view;
    }

    /**
     * Handle pull-to-refresh action
     */
    public void refresh() {
        // Read all registers when user pulls to refresh
        readAllRegisters();
    }

    /**
     * Schedule the refresh indicator to disappear after 3 seconds
     */
    public final void scheduleRefreshStop(SwipeRefreshLayout layout) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; both callers, onCreateView and the posted updateRefreshState, run
        // on the main thread.
        new android.os.Handler().postDelayed(() -> {
            if (layout != null) {
                layout.setRefreshing(false);
            }
        }, 3000); // 3 seconds
    }

    /**
     * Update refresh state based on connection status
     */
    private void updateRefreshState() {
        // Shows the indicator only while connected, so a disconnected device never leaves a
        // spinning indicator waiting on reads that cannot happen.
        if (swipeRefresh != null) {
            boolean isConnected = DeviceStatus.getInstance().connected.get();
            swipeRefresh.setRefreshing(isConnected);
        }
        
        // Schedule indicator to disappear after 3 seconds
        scheduleRefreshStop(swipeRefresh);
    }

    /**
     * Creates each cell's view and appends it in list order, inserting child fragments right after
     * certain sections, so the final layout order follows the properties list.
     */
    public final void addVisibleSections(LinearLayout settingsView) {
        for (BaseCell baseCellCreator : viewHolders) {
            View view = baseCellCreator.createView();

            // Show role_lyt for specific sections that should display role information
            if (baseCellCreator.getModel().componentId.equals("DEVICE")
                    || baseCellCreator.getModel().componentId.equals("SYSTEM_PARAMETERS")
                    || baseCellCreator.getModel().componentId.equals("RUN_PRAMETERS")
                    || baseCellCreator.getModel().componentId.equals("PROTECTION_PARAMETERS")
                    || baseCellCreator.getModel().componentId.equals("FIRMWARE_UPDATE")
                    || baseCellCreator.getModel().componentId.equals("logs")
                    || baseCellCreator.getModel().componentId.equals("User")
                    || baseCellCreator.getModel().componentId.equals("RESET_PASSWORD")
                    || baseCellCreator.getModel().componentId.equals("ABOUT")
                    || baseCellCreator.getModel().componentId.equals("LOGOUT")) {
                // Visibility is overwritten on every iteration, so after the loop the role row's
                // state is decided by the last cell in the list alone.
                roleLayout.setVisibility(View.VISIBLE);
            } else {
                // Hide role_lyt for other sections
                roleLayout.setVisibility(View.GONE);
            }

            // Add views to the settings layout
            if (!baseCellCreator.getModel().componentId.startsWith("FIRMWARE_UPDATE") &&
                    !baseCellCreator.getModel().componentId.startsWith("ABOUT")) {
                // Views of sections whose id starts with FIRMWARE_UPDATE or ABOUT are created but
                // not added; the ABOUT section is represented instead by the app version fragment
                // added below.
                settingsView.addView(view);
            }

            if (baseCellCreator.getModel().componentId.startsWith("User") && !isFragmentGone()) {
                // The dark mode and language fragments are placed directly after the User
                // section's view, because they are appended to the same layout right after it.
                addDarkModeAndLanguageFragments(settingsView);
            }
            if (baseCellCreator.getModel().componentId.startsWith("logs") && !isFragmentGone()) {
                addFirmwareInfoFragment(settingsView);
            }

            //AppVersion
            if (baseCellCreator.getModel().componentId.startsWith("ABOUT") && !isFragmentGone()) {
                addAppVersionFragment(settingsView);
            }
        }
    }

    /**
     * Each child fragment gets its own FrameLayout with a freshly generated id, added to the
     * layout before the transaction, so the container exists when the fragment manager attaches
     * the fragment; using the child fragment manager ties their lifecycle to this fragment.
     */
    public final void addDarkModeAndLanguageFragments(LinearLayout layout) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(View.generateViewId());
        layout.addView(frameLayout);
        FragmentManager fragMan = getChildFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        // The commit is asynchronous, so the fragment's view appears after this method returns, in
        // the slot already reserved by the FrameLayout.
        fragTransaction.add(frameLayout.getId(), new DarkModeFragment(), "DarkModeFragment");
        fragTransaction.commit();

        frameLayout = new FrameLayout(getContext());
        frameLayout.setId(View.generateViewId());
        layout.addView(frameLayout);
        fragMan = getChildFragmentManager();
        fragTransaction = fragMan.beginTransaction();
        fragTransaction.add(frameLayout.getId(), new LanguageSelectFragment(), "LanguageSelectFragment");
        fragTransaction.commit();
    }
    /**
     * Placed after the logs section by addVisibleSections, using the same
     * container-then-transaction pattern.
     */
    public final void addFirmwareInfoFragment(LinearLayout layout) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(View.generateViewId());
        layout.addView(frameLayout);
        FragmentManager fragMan = getChildFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        fragTransaction.add(frameLayout.getId(), new FirmwareInfoFragment(), "FirmwareInfoFragment");
        fragTransaction.commit();
    }

    /**
     * Placed where the ABOUT section's own view would have gone, since that view is skipped.
     */
    public final void addAppVersionFragment(LinearLayout layout) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(View.generateViewId());
        layout.addView(frameLayout);
        FragmentManager fragMan = getChildFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        fragTransaction.add(frameLayout.getId(), new AppVersionFragment(), "AppVersionFragment");
        fragTransaction.commit();
    }
    //Create view holders based on property/menu items
    public final void createViewHolders(ArrayList<UiItem> menuItems) {
        // The size check makes this run only once; if the view is recreated, the existing cells
        // are reused and their addresses are not collected twice.
        if (menuItems != null && viewHolders.size() == 0) {
            for (UiItem menuItem : menuItems) {
                BaseCell baseCellCreator = CellFactory.getInstance().createCell(menuItem, getContext(), presenter);
                viewHolders.add(baseCellCreator);
            }

            collectRegisterAddresses();
        }
    }

    //Collect modbus registers addresses after views have been created
    public final void collectRegisterAddresses() {
        // For each cell, gathers every register its model reads: its own characteristic key unless
        // it is a CONFIRM item, the registers its conditions depend on, those of enum options that
        // carry a condition, and its register spec if any.
        for (int index = 0; index <= viewHolders.size() - 1; index++) {
            BaseCell baseCellCreator = viewHolders.get(index);
            if (baseCellCreator.getModel().info.viewType != ViewType.CONFIRM) {
                addRegisterAddresses(baseCellCreator.getModel().getCharacteristicKey());
            }

            for (Condition condition : baseCellCreator.getModel().info.conditions) {
                addRegisterAddresses(condition.toRequest());
            }

            for (EnumOption enumOption : baseCellCreator.getModel().info.enumValues) {
                if (enumOption.condition != null) {
                    addRegisterAddresses(enumOption.condition.toRequest());
                }
            }

            if (baseCellCreator.getModel().info.registerSpec != null) {
                addRegisterAddresses(baseCellCreator.getModel().info.registerSpec.toRequest());
            }
        }
    }

    /**
     * Expands a key into single addresses, e.g. address 100 with quantity 3 adds 100, 101 and 102;
     * the TreeSet ignores addresses already present.
     */
    public final void addRegisterAddresses(RegisterKey registerKey) {
        if (registerKey != null) {
            for (int i = 0; i < registerKey.getQuantity(); i++) {
                // Only the holding-register function code goes to the holding set; every other
                // function code is treated as an input register.
                if (registerKey.getFunctionCode() == ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X) {
                    holdingRegisterAddresses.add(registerKey.getAddress() + i);
                } else {
                    inputRegisterAddresses.add(registerKey.getAddress() + i);
                }
            }
        }
    }
    //pull device registers
    public final void readAllRegisters() {
        // Update refresh state
        if (swipeRefresh != null) {
            // Posted to the main thread because this method is also called from the background
            // thread in writeSettingAsync.
            swipeRefresh.post(this::updateRefreshState);
        }

        if (DeviceStatus.getInstance().connected.get()) {
            // Two passes: index 0 reads the holding set with the 3X code, index 1 the input set
            // with the 4X code.
            for (int index = 0; index <= 1; index++) {
                TreeSet<Integer> commands;
                ModbusRequest.FunctionCode functionCode;

                if (index == 0) {
                    commands = holdingRegisterAddresses;
                    functionCode = ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X;
                } else {
                    commands = inputRegisterAddresses;
                    functionCode = ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X;
                }

                // A startAddress of 0 means no group is open yet; endAddress tracks the highest
                // address placed in the current group.
                int startAddress = 0, endAddress = 0;

                // Group sorted addresses into reads that span at most 40 registers
                for (int address : commands) {
                    if (startAddress != 0) {
                        if (address - startAddress + 1 > 40) {
                            // The quantity runs up to the previous address only, so the current
                            // address, which would exceed the limit, goes into the next group.
                            readRegisters(startAddress, (short) (endAddress - startAddress + 1), functionCode, 5);

                            if ((address - startAddress + 1) == 40) {
                                startAddress = 0;
                            } else {
                                startAddress = address;
                            }
                        }
                    } else {
                        startAddress = address;
                    }

                    endAddress = address;
                }

                // Sends the group still open after the loop; without this the highest addresses of
                // each set would never be read.
                if (startAddress != 0) {
                    readRegisters(startAddress, (short) (endAddress - startAddress + 1), functionCode, 5);
                }
            }
        } else {
            // Not connected: no reads are sent and the host is told about the disconnect instead.
            if (getCallback() != null) getCallback().onDisconnected();
        }
    }
    public final int getLastAddress() {
        return lastAddress;
    }

    public final void setLastAddress(int lastAddress) {
        this.lastAddress = lastAddress;
    }
    //Read registers from the device
    public final void readRegisters(final int startAddress, final short quantity, final ModbusRequest.FunctionCode functionCode, final int numRetry) {
        // Skips the read when isFragmentGone reports true, so no listener is registered for a
        // screen that has gone away.
        if (isFragmentGone()) return;

        // Recorded before sending, so after readAllRegisters returns it holds the start of the
        // last batch issued, which the listener uses to detect the final answer.
        lastAddress = startAddress;
        ModbusRequest modbusRequest = new ModbusRequest(new RegisterKey(startAddress, quantity, functionCode));
        DataCommand dataCommand = new DataCommand(modbusRequest, new DataCommand.DataListener() {
            @Override
            public void onData(byte[] data, ModbusRequest modbusRequest) {
                // Each register value is two bytes
                if (quantity * 2 == data.length) {
                    // Example: quantity 3 with 6 bytes gives bytes 0-1 to startAddress, 2-3 to
                    // startAddress+1 and 4-5 to startAddress+2. A response of any other length is
                    // ignored entirely.
                    for (int index = 0; index <= quantity - 1; index++) {
                        byte[] value = new byte[2];
                        value[0] = data[index * 2];
                        value[1] = data[index * 2 + 1];

                        final int address = startAddress + index;

                        for (int counter = 0; counter <= viewHolders.size() - 1; counter++) {
                            // Every cell receives every address as a one-register key, so each
                            // model picks out the values it needs, including those behind
                            // conditions.
                            viewHolders.get(counter).getModel().updateValue(new RegisterKey(address, (short) 1, functionCode), value);
                        }
                    }

                    for (int counter = 0; counter <= viewHolders.size() - 1; counter++) {
                        // Run once after all values of the batch are stored, so conditions see the
                        // whole batch at the same time.
                        viewHolders.get(counter).getModel().refreshStates();
                    }
                }

                // Only the response whose start matches the latest issued read clears lastAddress
                // and stops the indicator; earlier batches leave it running.
                if (getLastAddress() == modbusRequest.getStartAddress()) {
                    setLastAddress(0);

                    // Stop refresh indicator after data is received
                    if (swipeRefresh != null) {
                        swipeRefresh.post(BleSettingsFragment.this::stopRefreshing);
                    }

                }
            }

            @Override
            public void onFailed(CommandError errorCode) {
                if (isFragmentGone()) return;

                // A lost connection is reported to the host and not retried; any other error
                // retries with one fewer attempt left, and after the last one reaches onError.
                if (errorCode == CommandError.DEVICE_NOT_CONNECTED) {
                    if (getCallback() != null) getCallback().onDisconnected();
                } else {
                    if (numRetry > 0) {
                        readRegisters(startAddress, quantity, functionCode, numRetry - 1);
                    } else {
                        onError(errorCode);
                    }
                }

                // Stop refresh indicator after error
                if (swipeRefresh != null) {
                    // Runs on every failure, including ones that are about to be retried, so the
                    // indicator can stop while a retry is still pending.
                    swipeRefresh.post(BleSettingsFragment.this::stopRefreshing);
                }
            }

        });
        BleConnection.getInstance().sendCommand(dataCommand);
    }
    //Stop refresh indicator
    private void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }
    //Send reset commands
    public final void sendResetCommand(int command) {
        // The command number is the register the request targets; it carries the value 0xAA
        // encoded by ByteCodec.uint16ToBytes as two bytes.
        ModbusRequest modbusRequest = new ModbusRequest(command, ByteCodec.uint16ToBytes(0xAA));
        ResponseCommand responseCommand = new ResponseCommand(modbusRequest, new ResponseCommand.ResponseListener() {
            @Override
            public void onResponse(ModbusRequest modbusRequest) {
                if (isFragmentGone()) return;

                DeviceConnectionActivity activity = getHostActivity() instanceof DeviceConnectionActivity ? (DeviceConnectionActivity) getHostActivity() : null;

                // The answer comes on the Bluetooth thread; the main thread's timer tick holds the
                // timer while it waits for the connection, which disconnect holds while it stops it.
                if (activity != null) {
                    // Only a DeviceConnectionActivity host is sent back to login; with any other
                    // host the response is accepted with no further action.
                    activity.runOnUiThread(activity::redirectToLogin);
                }
            }

            @Override
            public void onFailed(CommandError errorCode) {
                // Failures are passed to onError with no retry, unlike register reads.
                onError(errorCode);
            }

        });

        BleConnection.getInstance().sendCommand(responseCommand);
    }

    @Override
    public void onShowAbout() {
        startActivity(new Intent(getContext(), AboutBleActivity.class));
    }

    @Override
    public void onShowLogs() {
        // Logs, firmware update and reset password screens open only while connected; otherwise
        // the host's disconnect handling runs.
        if (DeviceStatus.getInstance().connected.get()) {
            startActivity(new Intent(getContext(), LogsBleActivity.class));
        } else {
            if (getCallback() != null) getCallback().onDisconnected();
        }
    }

    @Override
    public void onComponentClick(UiItem item) {
        if (isFragmentGone()) return;

        if (!DeviceStatus.getInstance().connected.get()) {
            if (getCallback() != null) getCallback().onDisconnected();
        } else if (item == null || item.children == null || item.children.size() != 0) {
            Intent intent = new Intent(getContext(), GenericSettingsBleActivity.class);
            intent.putExtra("settings", item == null ? null : item.children);
            intent.putExtra("title", item == null ? null : item.displayTitle);
            startActivity(intent);
        }
    }

    @Override
    public void onLogout() {
        if (getCallback() != null) getCallback().onLogoutRequested();
    }

    @Override
    public void onResetPassword() {
        if (DeviceStatus.getInstance().connected.get()) {
            Intent loginIntent = new Intent(getHostActivity(), ResetPasswordBleActivity.class);
            // The device name is trimmed because onCreateView shows it with an added leading space
            // and the value may carry whitespace.
            loginIntent.putExtra("user_name", DeviceStatus.getInstance().deviceName.get() == null ? null : DeviceStatus.getInstance().deviceName.get().trim());

            Activity activity =  getHostActivity();
            if (activity != null) {
                activity.startActivity(loginIntent);
            }
        } else {
            if (getCallback() != null) getCallback().onDisconnected();
        }
  }

    @Override
    public void onWriteSucceeded(final UiItem item) {
        if (isFragmentGone()) return;

        // Started first so the re-read runs, after its half-second delay, regardless of how the
        // snackbar is shown.
        writeSettingAsync(item);

        Activity activity = getHostActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The snackbar is anchored to the settings layout when the view exists, and built
                // on the UI thread because this callback may arrive from another thread.
                Snackbar snackbar = Snackbar.make(getView() == null ? null : getView().findViewById(ViewIds.settingsLayout), getResources().getString(StringResIds.str_write_data_success), Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(ThemeColors.write_success));
                snackbar.show();
            });
        }
    }

    @Override
    public void onWriteFailed(final UiItem item, final CommandError errorCode) {
        if (isFragmentGone()) return;

        // A failed write also triggers a re-read, so the cells show what the device actually holds
        // rather than the value the user entered.
        writeSettingAsync(item);

        Activity activity = getHostActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The failure text and the error's message are shown on separate lines.
                Snackbar snackbar = Snackbar.make(getView() == null ? null : getView().findViewById(ViewIds.settingsLayout), getResources().getString(StringResIds.str_write_data_failed) + "" + "\n" + CommandError.getErrorMessage(getContext(), errorCode), Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(ThemeColors.write_failed));
                snackbar.show();
            });
        }
    }

    public final void clearViewCache() {
    }

    @Override
    public void onResetFactorySetting() {
        MessageDialog alert = new MessageDialog(getContext(), getString(StringResIds._RESET_FACTORY_SETTING), getContext().getString(StringResIds.str_reset_factory_setting_message));
        // Confirmation sends command 30051; cancelling closes the dialog without sending anything.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources().getString(StringResIds.str_confirm), (dialogInterface, i) -> sendResetCommand(30051));
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        alert.setAccentColor(getContext().getColor(ThemeColors.dialog_accent));
        alert.show();
    }

    @Override
    public void onResetUserSetting() {
        MessageDialog alert = new MessageDialog(getContext(), getString(StringResIds._RESET_USER_SETTING), getContext().getString(StringResIds.str_reset_user_setting_message));
        // Same dialog as the factory reset, but confirmation sends command 30050.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources().getString(StringResIds.str_confirm), (dialogInterface, i) -> sendResetCommand(30050));
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        alert.setAccentColor(getContext().getColor(ThemeColors.dialog_accent));
        alert.show();
    }

    @Override
    public void onFirmwareUpdate() {
        if (DeviceStatus.getInstance().connected.get()) {
            startActivity(new Intent(getContext(), FirmwareListBleActivity.class));
        } else {
            if (getCallback() != null) getCallback().onDisconnected();
        }
    }

    //Re-read registers after a write
    public final void writeSettingAsync(final UiItem properties) {
        if (properties != null && !isFragmentGone()) {
            new Thread(() -> {
                try {
                    Thread.sleep(500);
                    // A mandatory item re-reads every register, as its change may affect other
                    // cells' values or states.
                    if (properties.mandatory) {
                        readAllRegisters();
                    } else {
                        if (swipeRefresh != null) {
                            swipeRefresh.post(BleSettingsFragment.this::updateRefreshState);
                        }

                        // CONFIRM items are skipped because they have no register of their own to
                        // read back, matching collectRegisterAddresses.
                        if (properties.viewType != ViewType.CONFIRM) {
                            readRegisters(properties.modbusAddress, properties.modbusRegisterCount, properties.modbusAddressType, 5);
                        }
                    }
                } catch (InterruptedException ex) {
                    // Interruption is turned into an unchecked exception, which ends this
                    // background thread.
                    throw new RuntimeException(ex);
                }
            }).start();
        }
    }
    // Properties
    public final void setProperties(ArrayList<UiItem> properties) {
        // Has to be called before the view is created, as onCreateView reads the list only once.
        this.properties = properties;
    }

    @Override
    public void resetData() {
    }
}
