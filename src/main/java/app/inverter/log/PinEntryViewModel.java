/*
 * Backs a PIN confirmation screen. It reads a value from the device over BLE into receivedValue,
 * and on submit compares the user's entry in confirmPin against it. readDeviceValue sends a Modbus
 * read of the alarm register through BleConnection and stores the decoded reply. submit checks, in
 * order, the session connection, an empty entry and an empty received value before comparing.
 * Every outcome is reported through PinEntryCallback methods rather than return values.
 */
package app.inverter.log;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.command.DataCommand;
import app.modbus.ModbusRequest;
import app.common.RegisterDefinitions;

import kotlin.text.StringsKt;

public final class PinEntryViewModel extends BaseViewModel {
    public final PinEntryCallback eventCallback;
    public final ObservableBoolean canSubmit = new ObservableBoolean(true);
    public final ObservableField<String> confirmPin = new ObservableField<>("");
    public final ObservableBoolean isVisible = new ObservableBoolean(true);
    public final ObservableField<String> pinInput = new ObservableField<>("");
    /**
     * Starts empty and is filled by readDeviceValue's listener; while it is empty, submit starts a
     * read instead of comparing.
     */
    public final ObservableField<String> receivedValue = new ObservableField<>("");

    public interface PinEntryCallback extends BaseViewModel.Callback {
        void onCancelled();

        void onError(CommandError errorCode);

        void onNotLoggedIn();

        void onPinEmpty();

        void onPinMatched();

        void onPinMismatch();
    }

    public PinEntryViewModel(PinEntryCallback onEventCallback) {
        super(onEventCallback);
        this.eventCallback = onEventCallback;
    }

    /**
     * Static accessor that the anonymous listener in readDeviceValue uses to reach the callback.
     */
    public static final PinEntryCallback callbackOf(PinEntryViewModel viewModel) {
        return viewModel.eventCallback;
    }

    @Override
    public void onBack() {
        this.eventCallback.onBackPressed();
    }

    public final ObservableField<String> getReceivedValue() {
        return this.receivedValue;
    }

    public final ObservableField<String> getConfirmPin() {
        return this.confirmPin;
    }

    public final ObservableField<String> getPinInput() {
        return this.pinInput;
    }

    public final ObservableBoolean isVisible() {
        return this.isVisible;
    }

    public final ObservableBoolean getCanSubmit() {
        return this.canSubmit;
    }

    public final void onCancel() {
        this.eventCallback.onCancelled();
    }

    // Compares the entered PIN, trimmed and ignoring case, with the value read from the device.
    public final void submit() {
        // The connection check comes first, so a disconnected session reports onNotLoggedIn even
        // when the entry is empty.
        if (!getSession().connected.get()) {
            this.eventCallback.onNotLoggedIn();
        } else if (TextUtils.isEmpty(this.confirmPin.get())) {
            this.eventCallback.onPinEmpty();
        } else if (TextUtils.isEmpty(this.receivedValue.get())) {
            // The read starts and the error is reported in the same call, so the comparison can
            // happen only on a later submit, after the listener has filled receivedValue.
            readDeviceValue();
            this.eventCallback.onError(CommandError.INVALID_DATA_RECEIVED);
        } else {
            String received = this.receivedValue.get();
            String entered = this.confirmPin.get();
            // The received value is compared as is, and only the entry is trimmed, ignoring case.
            // Received "AB12" and entered " ab12 " match, but a received value with a trailing
            // space never matches a trimmed entry.
            if (StringsKt.equals(received, entered == null ? null : StringsKt.trim((CharSequence) entered).toString(), true)) {
                this.eventCallback.onPinMatched();
            } else {
                this.eventCallback.onPinMismatch();
            }
        }
    }

    public final void readDeviceValue() {
        // Checks the connected flag of the DeviceStatus singleton and reports onNotLoggedIn
        // without sending anything.
        if (!DeviceStatus.getInstance().connected.get()) {
            this.eventCallback.onNotLoggedIn();
            return;
        }
        // On failure the error code goes to onError. On success receivedValue is set from
        // ByteCodec.readCString(data) and no callback fires, so the UI sees the value only through
        // the observable.
        DataCommand command = new DataCommand(new ModbusRequest(RegisterDefinitions.instance.getAlarmRegister()), new DataCommand.DataListener() {
            @Override
            public void onFailed(CommandError errorCode) {
                PinEntryViewModel.callbackOf(PinEntryViewModel.this).onError(errorCode);
            }

            @Override
            public void onData(byte[] data, ModbusRequest modbusRequestPacket) {
                PinEntryViewModel.this.getReceivedValue().set(ByteCodec.readCString(data));
            }
        });
        BleConnection.getInstance().sendCommand(command);
    }
}
