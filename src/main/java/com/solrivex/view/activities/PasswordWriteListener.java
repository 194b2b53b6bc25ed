/*
 * Receives the outcome of the password write sent over BLE and tidies up after it. Both callbacks
 * overwrite the held twenty-byte password buffer with zeros and clear the Modbus request, then
 * pass the result back to the activity: a failure goes to onError and a response goes to
 * onPasswordWritten.
 */
package com.solrivex.view.activities;

import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordWriteListener implements ResponseCommand.ResponseListener {
    public final byte[] bytes;
    public final ModbusRequest request;
    public final ResetPasswordBleActivity activity;

    public PasswordWriteListener(final byte[] bytes, final ModbusRequest request, final ResetPasswordBleActivity activity) {
        this.bytes = bytes;
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onFailed(CommandError commandError) {
        Intrinsics.checkNotNullParameter(commandError, "errorCode");
        // Steps i from 0 through the last index, zeroing each byte; an empty array gives -1 and
        // skips the loop.
        int length = bytes.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                int i2 = i + 1;
                bytes[i] = 0;
                if (i2 > length) {
                    break;
                }
                i = i2;
            }
        }

        // Clears the request stored at construction, whereas onResponse clears the packet it is
        // handed.
        request.clear();
        activity.onError(commandError);
    }

    @Override
    public void onResponse(ModbusRequest modbusRequestPacket) {
        Intrinsics.checkNotNullParameter(modbusRequestPacket, "modbusRequestPacket");
        int length = bytes.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                int i2 = i + 1;
                bytes[i] = 0;
                if (i2 > length) {
                    break;
                }
                i = i2;
            }
        }
        modbusRequestPacket.clear();
        activity.onPasswordWritten();
    }
}
