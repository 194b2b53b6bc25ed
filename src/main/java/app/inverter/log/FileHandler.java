/*
 * Base for pulling a file from the device and exporting it. Subclasses decide validity, export and
 * reset, while this class reads the header counts and starts the transfer. sendRequest sends the
 * unit code to address 0x7cff, and once the device responds it starts FileTransfer. A failed
 * command is passed to the callback's onFailed.
 */
package app.inverter.log;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.ResponseCommand;
import app.modbus.ModbusRequest;
import app.transfer.FileTransfer;

import java.io.IOException;
import java.util.Arrays;

public abstract class FileHandler {
	@NonNull
	public final Callback callback;

	/**
	 * Sent as the last payload byte by sendRequest, so a new code must be set before that call to
	 * take effect.
	 */
	public int unitCode = 0x70;

	public abstract void exportTo(@NonNull Context context, DocumentFile outputFile) throws IOException;

	public abstract boolean isValid(byte[] data);

	public abstract void reset();

	public interface Callback {
		void onRetry();

		void onFailed(@NonNull CommandError errorCode);

		void onDataNotAvailable();
	}

	public FileHandler(@NonNull Callback handlerCallback) {
		callback = handlerCallback;
	}

	@NonNull
	public final Callback getCallback() {
		return callback;
	}

	public final int getUnitCode() {
		return unitCode;
	}

	public final void setUnitCode(int unitCode) {
		this.unitCode = unitCode;
	}

	/**
	 * The header begins with a 4-byte record count; null data or data shorter than 4 bytes yields
	 * 0.
	 */
	public final int readRecordCount(byte[] data) {
		int numberOfRecords = 0;
		if (data != null && data.length >= 4) {
			byte[] recordCount = Arrays.copyOfRange(data, 0, 4);
			numberOfRecords = (int) ByteCodec.bytesToLong(recordCount);
		}
		return numberOfRecords;
	}

	/**
	 * Bytes 4 and 5 hold the column count; null data or data shorter than 6 bytes yields 0.
	 */
	public final int readColumnCount(byte[] data) {
		int numberOfColumns = 0;
		if (data != null && data.length >= 6) {
			byte[] colCount = Arrays.copyOfRange(data, 4, 6);
			numberOfColumns = (int) ByteCodec.bytesToLong(colCount);
		}
		return numberOfColumns;
	}

	public final void sendRequest() {
		// The payload is 0, 1, 0 and then unitCode; the byte cast keeps only the low eight bits,
		// so a unit code of 0x170 would be sent as 0x70.
		ModbusRequest request = new ModbusRequest(0x7cff, new byte[]{0, 0x01, 0, (byte) unitCode});
		BleConnection.getInstance().sendCommand(new ResponseCommand(request, new ResponseCommand.ResponseListener() {
			@Override
			public void onResponse(@NonNull ModbusRequest modbusRequestPacket) {
				FileTransfer.getInstance().startTransfer();
			}

			@Override
			public void onFailed(@NonNull CommandError errorCode) {
				Callback callback = getCallback();
				callback.onFailed(errorCode);
			}
		}));
	}
}
