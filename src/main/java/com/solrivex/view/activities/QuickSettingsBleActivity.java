/*
 * Lets the user pick a date, a time and a Modbus address for a device reached over BLE, then
 * writes them and the caller's country to the device as a fixed chain of Modbus requests. The view
 * model holds every value the pickers edit and the writes read. onHourPicked starts the chain on a
 * worker thread. It writes the country code, grid value, date/time block, address and a final flag
 * in that order, and each step starts the next from its success callback. All steps share one
 * retry counter, reset to 3 before each step, and a step that runs out ends the chain through
 * onError.
 */
package com.solrivex.view.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.common.widget.dialog.MessageDialog;
import app.ui.connection.DeviceConnectionActivity;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.command.ResponseCommand;
import app.databinding2.ActivityQuickSettingsLayoutBinding;
import app.modbus.ModbusRequest;
import device.config.Country;
import device.config.UiItem;
import app.config.ConfigParser;
import app.dialog2.DatePickerDialog2;
import app.dialog2.InputDialog;
import app.dialog2.TimePickerDialog;
import app.timepicker.validation.IntegerValidator;
import app.base.ByteCodec;
import app.inverter.log.DateTimeViewModel;

import java.io.Serializable;
import java.util.Calendar;

public final class QuickSettingsBleActivity extends DeviceConnectionActivity implements DateTimeViewModel.DateTimeCallback {

    /**
     * Holds at most one live progress dialog; showProgressDialog replaces it and
     * hideProgressDialog only dismisses it, never clearing the field.
     */
    public Dialog progressDialog;
    /**
     * Shared by the data binding, the picker dialogs and the write chain; the activity passes
     * itself as the callback that receives the picker events.
     */
    public final DateTimeViewModel viewModel = new DateTimeViewModel(this);

    /**
     * Remaining resends for the write step in progress. A failure at 0 ends the chain; otherwise
     * the count drops by one and the same step is resent, so starting from 3 a step is tried at
     * most four times: 3, 2, 1, 0, then onError.
     */
    public int retries = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityQuickSettingsLayoutBinding binding = DataBindingUtil.setContentView(this, LayoutRes.activity_quick_settings_layout); // inflate binding
        binding.setViewModel(viewModel); // set viewModel to binding

        // Set the screen title
        final TextView title = findViewById(ViewIds.tv_title);
        title.setText(StringResIds.quick_settings);

        Country country = null;
        Intent intent = getIntent();

        // Read the country passed by the caller, if any
        if(intent != null) {
            Serializable sr = intent.getSerializableExtra("country");
            // The extra is checked with instanceof, so a missing extra or one of another type
            // leaves country null instead of throwing.
            country =  (sr instanceof Country ? (Country) sr : null);
        }

        // Set extracted country to view model
        viewModel.getSelectedCountry().set(country);

        // Initialize display date/time to the current time
        viewModel.getYearField().set(Calendar.getInstance().get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so one is added to store 1 to 12; for example March gives
        // 2 and is stored as 3.
        viewModel.getMonthField().set(Calendar.getInstance().get(Calendar.MONTH) + 1);
        viewModel.getDayField().set(Calendar.getInstance().get(Calendar.DATE));
        viewModel.updateDateText();

        viewModel.getHourField().set(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        viewModel.getMinuteField().set(Calendar.getInstance().get(Calendar.MINUTE));
        viewModel.getSecondField().set(Calendar.getInstance().get(Calendar.SECOND));
        viewModel.updateTimeText();

    }

    @Override
    public void onDayPicked() {
        // The picker opens on the date the view model holds, and its listener writes the chosen
        // values back and refreshes the date text.
        DatePickerDialog2 datePickerDialog2 = new DatePickerDialog2(
                this,
                getString(StringResIds.select_date)
        );
        datePickerDialog2.selectedYear = viewModel.getYearField().get();
        datePickerDialog2.selectedMonth = viewModel.getMonthField().get();
        datePickerDialog2.selectedDay = viewModel.getDayField().get();
        datePickerDialog2.setListener((year, month, day) -> {
            viewModel.getYearField().set(year);
            viewModel.getMonthField().set(month);
            viewModel.getDayField().set(day);
            viewModel.updateDateText();
        });
        datePickerDialog2.show();
    }

    @Override
    public void onHourPicked() {
        // The dialog is shown before the thread starts; onError hides it on failure and
        // openSolarHome hides it at the end of the chain.
        showProgressDialog();
        // The chain runs off the UI thread, and each later step is sent from inside a response
        // callback, so dialog work further on goes through runOnUiThread.
        new Thread(() -> {
            // Reset so the first step starts with the full three resends, whatever the previous
            // run left behind.
            setRetries(3);
            writeCountryCode();
        }).start();
    }

    public final void writeCountryCode() {
        // Reads the country set in onCreate; this step needs it to be non-null, and its code goes
        // out as a two-byte value.
        byte[] frame1 = ByteCodec.uint16ToBytes(viewModel.getSelectedCountry().get().code);
        ModbusRequest modbusRequest = new ModbusRequest(0x7E36, frame1);
        BleConnection.getInstance().sendCommand(
                new ResponseCommand(modbusRequest,
                        new ResponseCommand.ResponseListener() {
                            @Override
                            public void onResponse(@NonNull ModbusRequest modbusRequestPacket) {
                                // On success the counter is refilled to 3 before the next step, so
                                // each step gets its own budget although the field is shared.
                                setRetries(3);
                                writeGridValue();
                            }

                            @Override
                            public void onFailed(@NonNull CommandError errorCode) {
                                // Every step handles failure this same way: at 0 the error goes to
                                // onError, which hides the progress dialog; above 0 the counter
                                // drops by one and the same method resends.
                                if(getRetries() <= 0) {
                                    onError(errorCode);
                                } else {
                                    setRetries(getRetries() - 1);
                                    writeCountryCode();
                                }
                            }
                        }));
    }

    // MODBUS ADDR 0x7544: date and time block
    public final void writeTimeBlock() {
        // Six two-byte values, year, month, day, hour, minute and second, fill bytes 0-1, 2-3,
        // 4-5, 6-7, 8-9 and 10-11, 12 bytes sent as one request.
        byte[] frame = new byte[12];

        byte[] yearBytes = ByteCodec.uint16ToBytes(viewModel.getYearField().get());
        // Bytes are copied in the order uint16ToBytes returns them, so the codec alone decides
        // byte order.
        frame[0] = yearBytes[0];
        frame[1] = yearBytes[1];

        byte[] monthBytes = ByteCodec.uint16ToBytes(viewModel.getMonthField().get());
        frame[2] = monthBytes[0];
        frame[3] = monthBytes[1];

        byte[] dayBytes = ByteCodec.uint16ToBytes(viewModel.getDayField().get());
        frame[4] = dayBytes[0];
        frame[5] = dayBytes[1];

        byte[] hourBytes = ByteCodec.uint16ToBytes(viewModel.getHourField().get());
        frame[6] = hourBytes[0];
        frame[7] = hourBytes[1];

        byte[] minuteBytes = ByteCodec.uint16ToBytes(viewModel.getMinuteField().get());
        frame[8] = minuteBytes[0];
        frame[9] = minuteBytes[1];

        byte[] secondBytes = ByteCodec.uint16ToBytes(viewModel.getSecondField().get());
        frame[10] = secondBytes[0];
        frame[11] = secondBytes[1];

        ModbusRequest modbusRequest = new ModbusRequest(0x7544, frame);
        BleConnection.getInstance().sendCommand(
                new ResponseCommand(modbusRequest,
                        new ResponseCommand.ResponseListener() {
                            @Override
                            public void onResponse(@NonNull ModbusRequest modbusRequestPacket) {
                                // The address write follows this one; the grid value step comes
                                // before the time block.
                                setRetries(3);
                                writeAddress();
                            }

                            @Override
                            public void onFailed(@NonNull CommandError errorCode) {
                                if(getRetries() <= 0) {
                                    onError(errorCode);
                                } else {
                                    setRetries(getRetries() - 1);
                                    writeTimeBlock();
                                }
                            }
                        }
                )
        );

    }

    public final void writeGridValue() {
        // A gridValue of -1 skips this register and goes straight to writeTimeBlock, so the chain
        // still continues.
        if(viewModel.getSelectedCountry().get().gridValue != -1) {
            byte[] frame = ByteCodec.uint16ToBytes(viewModel.getSelectedCountry().get().gridValue);
            ModbusRequest modbusRequest = new ModbusRequest(0x7E37, frame);
            BleConnection.getInstance().sendCommand(
                    new ResponseCommand(
                            modbusRequest,
                            new ResponseCommand.ResponseListener() {
                                @Override
                                public void onResponse(@NonNull ModbusRequest modbusRequestPacket) {
                                    setRetries(3);
                                    writeTimeBlock();
                                }

                                @Override
                                public void onFailed(@NonNull CommandError errorCode) {
                                    if(getRetries() <= 0) {
                                        onError(errorCode);
                                    } else {
                                        setRetries(getRetries() - 1);
                                        writeGridValue();
                                    }
                                }
                            }
                    )
            );
        } else {
            writeTimeBlock();
        }

    }
    public final void writeAddress() {
        // Sends the address set in onMinutePicked, or the view model's starting value if the user
        // never changed it.
        byte[] frame = ByteCodec.uint16ToBytes(viewModel.getModbusAddress().get());
        ModbusRequest modbusRequest = new ModbusRequest(0x76FC, frame);
        BleConnection.getInstance().sendCommand(
                new ResponseCommand(modbusRequest,
                        new ResponseCommand.ResponseListener() {
                            @Override
                            public void onResponse(@NonNull ModbusRequest modbusRequestPacket) {
                                setRetries(3);
                                writeFlag();
                            }

                            @Override
                            public void onFailed(@NonNull CommandError errorCode) {
                                if(getRetries() <= 0) {
                                    onError(errorCode);
                                } else {
                                    setRetries(getRetries() - 1);
                                    writeAddress();
                                }
                            }
                        }));
    }

    public final void writeFlag() {
        // Writes the constant 0xCF as the last register write; its success hands off to the
        // country check instead of another write.
        ModbusRequest modbusRequest = new ModbusRequest(0x754E, ByteCodec.uint16ToBytes(0xCF));
        BleConnection.getInstance().sendCommand(new ResponseCommand(modbusRequest, new ResponseCommand.ResponseListener() {
            @Override
            public void onResponse(@NonNull ModbusRequest modbusRequestPacket) {
                setRetries(3);
                checkCountryAndProceed();
            }

            @Override
            public void onFailed(@NonNull CommandError errorCode) {
                if(getRetries() <= 0) {
                    onError(errorCode);
                } else {
                    setRetries(getRetries() - 1);
                    writeFlag();
                }
            }
        }));
    }

    @Override
    public void onError(@NonNull CommandError errorCode) {
        // The base handling runs first, then the progress dialog is hidden through runOnUiThread,
        // since failures arrive from BLE callbacks.
        super.onError(errorCode);
        hideProgressDialog();
    }

    @Override
    public void onSecondPicked() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this,
                getString(StringResIds.select_time)
        );
        // The picker opens on the current hour, minute and second, and its listener stores all
        // three and refreshes the time text.
        timePickerDialog.hour = viewModel.getHourField().get();
        timePickerDialog.minute = viewModel.getMinuteField().get();
        timePickerDialog.second = viewModel.getSecondField().get();
        timePickerDialog.setListener((hour, minute, second) -> {
            viewModel.getHourField().set(hour);
            viewModel.getMinuteField().set(minute);
            viewModel.getSecondField().set(second);
            viewModel.updateTimeText();
        });
        timePickerDialog.show();
    }

    @Override
    public void onMinutePicked() {
        final String title = getString(StringResIds.str_modbus_address);
        InputDialog inputDialog = new InputDialog(this, title);
        InputDialog.InputConfig
                config = new InputDialog.InputConfig();
        // Input is limited to 15 characters of numeric text with the signed flag, so a minus sign
        // can be typed; the range check in onConfirm turns such values away.
        config.setMaxLength(15);
        config.setHint("Please enter: " + title);
        config.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        IntegerValidator validator = new IntegerValidator(this);
        inputDialog.setValidator(validator);

        config.setText2(String.valueOf(viewModel.getModbusAddress().get()));
        // The config bounds are 1 and 246, the same range onConfirm enforces.
        config.setMaxDate(246L);
        config.setMinDate(1L);
        inputDialog.setConfig(config);
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(@NonNull String s) {
                // Text that does not parse, such as an empty string, throws and is ignored;
                // out-of-range numbers such as 0 or 247 fail the check; either way the address
                // stays unchanged and no message is shown.
                try {
                    int val = Integer.parseInt(s);
                    if(val > 0 && val < 247) {
                        viewModel.getModbusAddress().set(val);
                    }
                }catch (Exception ignored) {
                }
            }

            // Cancelling leaves the stored address untouched.
            @Override
            public void onCancel(@NonNull String s) {

            }
        });

        inputDialog.show();
    }

    public final void checkCountryAndProceed() {
        // A null country skips the warning and opens the next screen directly; codes 6 and 4 go
        // through the dialog, which opens it when dismissed.
        Country ctry = viewModel.getSelectedCountry().get();
        // Countries with code 6 or 4 show a message before continuing
        if(ctry != null && (ctry.code == 6 || ctry.code == 4)) {
            // The dialog is built on the UI thread because this method is reached from the BLE
            // response callback of writeFlag.
            runOnUiThread(this::showErrorDialog);
        } else {
            openSolarHome();
        }
    }

    public final void openSolarHome() {
        ConfigParser settingsParser = new ConfigParser();
        // The settings tree is parsed anew on each call; its display title and children go to
        // SolarHomeBleActivity as the extras "title" and "settings".
        final UiItem item = settingsParser.parseSettings(this);
        final Intent intent = new Intent(this, SolarHomeBleActivity.class);
        intent.putExtra("title", item.displayTitle);
        intent.putExtra("settings", item.children);
        startActivity(intent);
        // Hiding after startActivity keeps the progress dialog up until the next screen is
        // launched, which ends a successful chain.
        hideProgressDialog();
    }

    private void showErrorDialog() {
        final AlertDialog errorDialog = new MessageDialog(this, getString(StringResIds.warning_title), getString(StringResIds.warning_message));
        // The OK handler does nothing itself; the dismiss listener below runs openSolarHome, so
        // every way the dialog closes leads to the next screen.
        errorDialog.setButton(Dialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> {});
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOnDismissListener(dialog1 -> openSolarHome());
        errorDialog.show();
    }

    public final void showProgressDialog() {
        runOnUiThread(() -> {
            // A dialog still showing is dismissed before the field is replaced, so a second call
            // leaves no earlier dialog on screen without a reference.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new Dialog(this);
            // Not cancelable, so the user cannot close it while the chain runs; only
            // hideProgressDialog removes it.
            progressDialog.setCancelable(false); /* set cancelable to false */
            progressDialog.setContentView(LayoutRes.dialog_progress); /* assign custom layout */
            progressDialog.show();
        });
    }

    public final void hideProgressDialog() {
        runOnUiThread(() -> {
            // The null check allows a hide before any dialog was created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Every step reads and updates the shared count through these accessors.
     */
    public final int getRetries() {
        return retries;
    }

    public final void setRetries(int retries) {
        this.retries = retries;
    }

    public final DateTimeViewModel getViewModel() {
        return viewModel;
    }
}
