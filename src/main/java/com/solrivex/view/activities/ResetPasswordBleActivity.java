/*
 * Lets the user change a device password over BLE after either a serial-number check or an
 * old-password check. onCreate picks the flow: with a non-empty user_name extra the reset form
 * shows at once and the old password must be verified; otherwise a button layout comes first and
 * onPinMatched swaps in the form. onCancelled acts as the submit step: it validates the role name
 * and field lengths, then either reads the stored password through verifyOldPassword or goes
 * straight to sendNewPasswordByRole, which calls writePassword. Results arrive on BLE callbacks,
 * so UI work is posted with runOnUiThread, and the char and byte arrays holding passwords are
 * zeroed after use.
 */
package com.solrivex.view.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;

import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.command.DataCommand;
import app.command.ResponseCommand;
import app.common.PermissionToastHelper;
import app.databinding2.ButtonBinding;
import app.databinding2.FrameIncludeBinding;
import app.databinding2.InputFormBinding;
import app.inverter.log.PinEntryViewModel;
import app.modbus.ModbusRequest;
import app.ui.connection.DeviceConnectionActivity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ResetPasswordBleActivity extends DeviceConnectionActivity implements PinEntryViewModel.PinEntryCallback {
    /**
     * Holds the role name (pinInput), the isVisible flag that marks the old-password flow, and the
     * canSubmit and busy state.
     */
    public final PinEntryViewModel viewModel = new PinEntryViewModel(this);
    /**
     * Inflated in onCreate on both paths, so onPause and the callbacks can use it even before the
     * form is attached to the screen.
     */
    public InputFormBinding resetPasswordLayout;

    /**
     * Shows the success toast and leaves through redirectToLogin; onPasswordWritten runs it on the
     * UI thread.
     */
    public static final void showPasswordResetSuccess(final ResetPasswordBleActivity resetPasswordActivity) {
        Intrinsics.checkNotNullParameter(resetPasswordActivity, "resetPasswordActivity");
        PermissionToastHelper permissionToastHelper = PermissionToastHelper.instance;
        String string = resetPasswordActivity.getString(StringResIds.password_reset_successful_str);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.password_reset_successful_str)");
        permissionToastHelper.showToast(resetPasswordActivity, string);
        resetPasswordActivity.redirectToLogin();
    }

    /**
     * Reads the stored password for the chosen role and compares it with the old-password field
     * before any write is sent.
     */
    public final void verifyOldPassword() {
        final int pwAddress;
        // The pin input name is trimmed and compared case-insensitively; only "User" or "Admin"
        // selects a password register, anything else stops with a toast and sends nothing.
        if (StringsKt.equals(StringsKt.trim((CharSequence) String.valueOf(this.viewModel.getPinInput().get())).toString(), "User", true)) {
            pwAddress = 36039;
        } else if (StringsKt.equals(StringsKt.trim((CharSequence) String.valueOf(this.viewModel.getPinInput().get())).toString(), "Admin", true)) {
            pwAddress = 36050;
        } else {
            showInvalidUserName();
            return;
        }
        // Requests ten holding registers from the role's password address; Modbus registers are 16
        // bits each, so that is twenty bytes, the same size as the padded buffer built in onData.
        final ModbusRequest modbusRequestPacket = new ModbusRequest(pwAddress, (short) 10, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
        BleConnection.getInstance().sendCommand(new DataCommand(modbusRequestPacket, new DataCommand.DataListener() {
            @Override
            public void onData(byte[] passwordBytes, ModbusRequest modbusRequestPacket) {
                Intrinsics.checkNotNullParameter(passwordBytes, "passwordBytes");
                Intrinsics.checkNotNullParameter(modbusRequestPacket, "modbusRequestPacket");
                int[] array = ResetPasswordBleActivity.getResetPasswordLayout(ResetPasswordBleActivity.this).oldPasswordEditText.getEditableText().chars().toArray();
                Intrinsics.checkNotNullExpressionValue(array, "resetPasswordLayout.oldPasswordEditText.editableText.chars().toArray()");
                // The field's chars go into a zero-padded twenty-byte buffer, each char cast to a
                // byte; "abc12345" fills the first eight bytes and leaves twelve zeros, and the
                // device value must match all twenty bytes, trailing zeros included. onCancelled
                // has already held the old password to 6 to 20 chars, so the copy stays inside the
                // buffer.
                byte[] enteredBytes = new byte[20];
                int length = array.length - 1;
                if (length >= 0) {
                    int i = 0;
                    while (true) {
                        int i2 = i + 1;
                        enteredBytes[i] = (byte) array[i];

                        if (i2 > length) {
                            break;
                        }
                        i = i2;
                    }
                }
                // Arrays.equals also requires equal length, so a reply of any size other than
                // twenty bytes counts as a mismatch.
                if (!Arrays.equals(passwordBytes, enteredBytes)) {
                    final ResetPasswordBleActivity resetPasswordBleActivity = ResetPasswordBleActivity.this;
                    // A mismatch empties the old-password field and shows the toast on the UI
                    // thread; no write is sent.
                    resetPasswordBleActivity.runOnUiThread(() -> clearAndReport(resetPasswordBleActivity));
                } else {
                    // On a match the trimmed session device name is copied into the shared
                    // DeviceStatus before the write is sent.
                    ObservableField<String> observableField = DeviceStatus.getInstance().deviceName;
                    String str = ResetPasswordBleActivity.getViewModel(ResetPasswordBleActivity.this).getSession().deviceName.get();
                    observableField.set(str != null ? StringsKt.trim((CharSequence) str).toString() : null);
                    ResetPasswordBleActivity.resumePasswordSend(ResetPasswordBleActivity.this);
                }
                // The device reply, the char codes and the padded buffer are each overwritten with
                // zeros once the comparison is done, on both outcomes.
                int length2 = passwordBytes.length - 1;
                if (length2 >= 0) {
                    int i3 = 0;
                    while (true) {
                        int i4 = i3 + 1;
                        passwordBytes[i3] = 0;
                        if (i4 > length2) {
                            break;
                        }
                        i3 = i4;
                    }
                }
                int length3 = array.length - 1;
                if (length3 >= 0) {
                    int i5 = 0;
                    while (true) {
                        int i6 = i5 + 1;
                        array[i5] = 0;
                        if (i6 > length3) {
                            break;
                        }
                        i5 = i6;
                    }
                }
                int length4 = enteredBytes.length - 1;
                if (length4 >= 0) {
                    int i7 = 0;
                    while (true) {
                        int i8 = i7 + 1;
                        enteredBytes[i7] = 0;
                        if (i8 > length4) {
                            break;
                        }
                        i7 = i8;
                    }
                }
                // Clears the read request once the reply has been handled.
                modbusRequestPacket.clear();
            }

            @Override
            public void onFailed(CommandError commandError) {
                Intrinsics.checkNotNullParameter(commandError, "error");
                ResetPasswordBleActivity.this.onError(commandError);
            }

            // Called through runOnUiThread because it touches the EditText.
            private final void clearAndReport(ResetPasswordBleActivity resetPasswordActivity) {
                ResetPasswordBleActivity.getResetPasswordLayout(resetPasswordActivity).oldPasswordEditText.getEditableText().clear();
                resetPasswordActivity.showOldPasswordIncorrect();
            }
        }));
    }

    /**
     * Picks the write address from the role name: a trimmed, case-insensitive "User" gets the User
     * address, and everything else, null included, gets the Admin address, so callers must check
     * the name first, as onCancelled does.
     */
    public final void sendNewPasswordByRole() {
        String userName = this.viewModel.getPinInput().get();
        if (StringsKt.equals(userName == null ? null : StringsKt.trim((CharSequence) userName).toString(), "User", true)) {
            writePassword(36039);
        } else {
            writePassword(36050);
        }
    }

    /**
     * Sends the new password as a twenty-byte zero-padded block to register address i, but only
     * while DeviceStatus reports a connection; otherwise it goes to onNotLoggedIn, which calls
     * onDisconnected.
     */
    public final void writePassword(int i) {
        if (!DeviceStatus.getInstance().connected.get()) {
            onNotLoggedIn();
            return;
        }
        int[] array = resetPasswordLayout.newPasswordEditText.getEditableText().chars().toArray();
        Intrinsics.checkNotNullExpressionValue(array, "resetPasswordLayout.newPasswordEditText.editableText.chars().toArray()");
        // Same padding as the old-password check: onCancelled limits the new password to 8 to 20
        // chars, so a twelve-char password gives twelve char bytes and eight zeros.
        byte[] passwordBytes = new byte[20];
        int length = array.length - 1;
        if (length >= 0) {
            int i2 = 0;
            while (true) {
                int i3 = i2 + 1;
                passwordBytes[i2] = (byte) array[i2];
                if (i3 > length) {
                    break;
                }
                i2 = i3;
            }
        }
        // The char codes are zeroed now, but passwordBytes must last until the reply, so
        // PasswordWriteListener zeroes it then.
        int length2 = array.length - 1;
        if (length2 >= 0) {
            int i4 = 0;
            while (true) {
                int i5 = i4 + 1;
                array[i4] = 0;
                if (i5 > length2) {
                    break;
                }
                i4 = i5;
            }
        }
        ModbusRequest modbusRequestPacket = new ModbusRequest(i, passwordBytes);
        // The listener keeps the buffer and the request so it can clear both whatever the outcome.
        BleConnection.getInstance().sendCommand(new ResponseCommand(modbusRequestPacket, new PasswordWriteListener(passwordBytes, modbusRequestPacket, this)));
    }

    /**
     * Called from PasswordWriteListener on the BLE callback, hence the hop to the UI thread.
     */
    public void onPasswordWritten() {
        runOnUiThread(() -> {
            showPasswordResetSuccess(ResetPasswordBleActivity.this);
        });
    }

    /**
     * Drops the message once the activity is finishing; otherwise posts the toast to the UI
     * thread, so callers on any thread can use it.
     */
    public final void showToastMessage(String str) {
        if (!isFinishing()) {
            runOnUiThread(() -> {
                showMessageOnUi(ResetPasswordBleActivity.this, str);
            });
        }
    }

    public static final void showMessageOnUi(ResetPasswordBleActivity resetPasswordActivity, String str) {
        Intrinsics.checkNotNullParameter(resetPasswordActivity, "resetPasswordActivity");
        Intrinsics.checkNotNullParameter(str, "$message");
        PermissionToastHelper.instance.showToast(resetPasswordActivity, str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The frame layout binds the view model, and readDeviceValue starts before either content
        // view is chosen.
        FrameIncludeBinding binding = DataBindingUtil.setContentView(this, LayoutRes.activity_ble_reset_password_layout);
        Intrinsics.checkNotNullExpressionValue(binding, "setContentView(this, R.layout.activity_ble_reset_password_layout)");
        binding.setViewModel(this.viewModel);
        this.viewModel.readDeviceValue();
        InputFormBinding inputFormBinding = InputFormBinding.inflate(LayoutInflater.from(this));
        Intrinsics.checkNotNullExpressionValue(inputFormBinding, "inflate(LayoutInflater.from(this))");
        this.resetPasswordLayout = inputFormBinding;
        inputFormBinding.setViewModel(this.viewModel);

        // A non-empty user_name extra opens the old-password flow: the role field is prefilled
        // from the trimmed DeviceStatus device name, the form is added at once, submit is
        // disabled, and isVisible is set true so onCancelled verifies the old password first.
        if (!TextUtils.isEmpty(getIntent() == null ? null : getIntent().getStringExtra("user_name"))) {
            this.viewModel.getPinInput().set(DeviceStatus.getInstance().deviceName.get() == null ? null : StringsKt.trim((CharSequence) DeviceStatus.getInstance().deviceName.get()).toString());
            ((FrameLayout) findViewById(ViewIds.content_frame)).addView(resetPasswordLayout.getRoot());
            this.viewModel.getCanSubmit().set(false);
            this.viewModel.isVisible().set(true);
            ((TextView) findViewById(ViewIds.toolbar_title)).setText(StringResIds.reset_password_title);
            return;
        }
        // Without the extra, a button layout for the serial check is shown with busy set and
        // isVisible false, so a later submit skips the old-password check; onPinMatched swaps in
        // the form.
        ButtonBinding buttonBinding = ButtonBinding.inflate(LayoutInflater.from(this));
        Intrinsics.checkNotNullExpressionValue(buttonBinding, "inflate(LayoutInflater.from(this))");
        buttonBinding.setViewModel(this.viewModel);
        ((FrameLayout) findViewById(ViewIds.content_frame)).addView(buttonBinding.getRoot());
        this.viewModel.getBusy().set(true);
        this.viewModel.isVisible().set(false);
        ((TextView) findViewById(ViewIds.toolbar_title)).setText(StringResIds.verify_serial_number_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties all three password fields whenever the activity is paused, so typed passwords
        // are not kept across the pause.
        Editable text = this.resetPasswordLayout.oldPasswordEditText.getText();
        if (text != null) {
            text.clear();
        }
        Editable text2 = this.resetPasswordLayout.newPasswordEditText.getText();
        if (text2 != null) {
            text2.clear();
        }
        Editable text3 = this.resetPasswordLayout.confirmPasswordEditText.getText();
        if (text3 != null) {
            text3.clear();
        }
    }

    @Override
    public void onNotLoggedIn() {
        onDisconnected();
    }

    @Override
    public void onPinMismatch() {
        String string = getString(StringResIds.serial_no_mismatch_str);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.serial_no_mismatch_str)");
        showToastMessage(string);
    }

    /**
     * Replaces whatever the content frame holds with the reset form once the serial check passes.
     */
    @Override
    public void onPinMatched() {
        ((FrameLayout) findViewById(ViewIds.content_frame)).removeAllViews();
        ((FrameLayout) findViewById(ViewIds.content_frame)).addView(resetPasswordLayout.getRoot());
    }

    @Override
    public void onPinEmpty() {
        showToastMessage("Please enter serial number.");
    }

    public void showInvalidUserName() {
        String string = getString(StringResIds.invalid_user_name_str);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.invalid_user_name_str)");
        showToastMessage(string);
    }

    public void showNewPasswordInvalid() {
        showToastMessage("New password is invalid. Please check the length.");
    }

    public void showConfirmPasswordInvalid() {
        showToastMessage("Confirmed password is invalid. Please check the length.");
    }

    public void showOldPasswordIncorrect() {
        showToastMessage("The old password you have entered is incorrect.");
    }

    public void showPasswordMismatch() {
        String string = getString(StringResIds._PWD_DIFF_ENTER_AGAIN);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string._PWD_DIFF_ENTER_AGAIN)");
        showToastMessage(string);
    }

    @Override
    public void onCancelled() {
        if (!this.viewModel.getSession().connected.get()) {
            onNotLoggedIn();
        } else if (TextUtils.isEmpty(this.viewModel.getPinInput().get())) {
            showInvalidUserName();
        } else {
            String userName = this.viewModel.getPinInput().get();
            if (!StringsKt.equals(userName == null ? null : StringsKt.trim((CharSequence) userName).toString(), "User", true)) {
                String userName2 = this.viewModel.getPinInput().get();
                if (!StringsKt.equals(userName2 == null ? null : StringsKt.trim((CharSequence) userName2).toString(), "Admin", true)) {
                    showInvalidUserName();
                    return;
                }
            }
            // The old-password length check applies only in the old-password flow; the
            // serial-check flow has no old password.
            if (this.viewModel.isVisible().get()) {
                if (this.resetPasswordLayout.oldPasswordEditText.getEditableText().length() < 6) {
                    showOldPasswordIncorrect();
                    return;
                }
                if (this.resetPasswordLayout.oldPasswordEditText.getEditableText().length() > 20) {
                    showOldPasswordIncorrect();
                    return;
                }
            }
            if (this.resetPasswordLayout.newPasswordEditText.getEditableText().length() < 8
                    || this.resetPasswordLayout.newPasswordEditText.getEditableText().length() > 20) {
                showNewPasswordInvalid();
                return;
            }
            if (this.resetPasswordLayout.confirmPasswordEditText.getEditableText().length() < 8
                    || this.resetPasswordLayout.confirmPasswordEditText.getEditableText().length() > 20) {
                showConfirmPasswordInvalid();
                return;
            }
            int[] array = this.resetPasswordLayout.newPasswordEditText.getEditableText().chars().toArray();
            int[] array2 = this.resetPasswordLayout.confirmPasswordEditText.getEditableText().chars().toArray();
            // Passing the length checks is not enough: "password1" and "Password1" both pass them
            // but differ here, so showPasswordMismatch fires.
            if (!Arrays.equals(array, array2)) {
                showPasswordMismatch();
            } else if (this.viewModel.isVisible().get()) {
                verifyOldPassword();
            } else {
                sendNewPasswordByRole();
            }
            // Both char-code arrays are zeroed whichever branch ran, the mismatch branch included.
            int length = array.length - 1;
            if (length >= 0) {
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    array[i] = 0;
                    if (i2 > length) {
                        break;
                    }
                    i = i2;
                }
            }
            int length2 = array2.length - 1;
            if (length2 >= 0) {
                int i3 = 0;
                while (true) {
                    int i4 = i3 + 1;
                    array2[i3] = 0;
                    if (i4 > length2) {
                        break;
                    }
                    i3 = i4;
                }
            }
        }
    }

    /**
     * Static accessors let the anonymous DataListener reach the activity's view model and form.
     */
    public static final PinEntryViewModel getViewModel(ResetPasswordBleActivity resetPasswordActivity) {
        return resetPasswordActivity.viewModel;
    }

    public static final InputFormBinding getResetPasswordLayout(ResetPasswordBleActivity resetPasswordActivity) {
        return resetPasswordActivity.resetPasswordLayout;
    }

    /**
     * Lets the read callback start the write once the old password has matched.
     */
    public static final void resumePasswordSend(ResetPasswordBleActivity resetPasswordActivity) {
        resetPasswordActivity.sendNewPasswordByRole();
    }

}
