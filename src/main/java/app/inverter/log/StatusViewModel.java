/*
 * Reads four text lines from the device over BLE into observable fields for the screen.
 * requestData reads 0x4b registers, which at two bytes each matches the 150-byte length checked
 * below. A failure while still connected waits 100 ms and tries again.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.base.ByteCodec;
import app.command.DataCommand;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;

import java.util.Arrays;

public final class StatusViewModel extends BaseViewModel {
	public final ObservableField<String> firstLine = new ObservableField<>("");
	public final ObservableField<String> secondLine = new ObservableField<>("");
	public final ObservableField<String> thirdLine = new ObservableField<>("");
	public final ObservableField<String> fourthLine = new ObservableField<>("");

	/**
	 * Once it exceeds 3, the next call resets it and sends nothing, so a failure chain stops after
	 * four sends. Success does not clear it.
	 */
	public int retryCount;

	public interface Callback extends BaseViewModel.Callback {

	}

	public StatusViewModel(@NonNull Callback onEventCallback) {
		super(onEventCallback);
	}

	@NonNull
	public final ObservableField<String> getFirstLine() {
		return firstLine;
	}

	@NonNull
	public final ObservableField<String> getFourthLine() {
		return fourthLine;
	}

	@NonNull
	public final ObservableField<String> getSecondLine() {
		return secondLine;
	}

	@NonNull
	public final ObservableField<String> getThirdLine() {
		return thirdLine;
	}

	public final void requestData() {
		if (retryCount > 3) {
			retryCount = 0;
			return;
		}

		retryCount++;

		RegisterKey key = new RegisterKey(0xA16, (short) 0x4b,
				ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);

		BleConnection.getInstance().sendCommand(new DataCommand(
				new ModbusRequest(key), new DataCommand.DataListener() {
					@Override
					public void onData(byte[] data, @NonNull ModbusRequest modbusRequestPacket) {
						ByteCodec.toHex(data);
						// Replies of any other length are ignored and the old text stays. The
						// lines come from bytes 0–30, 30–60, 90–120 and 120–150.
						if (data.length == 150) {
							//success
							firstLine.set(ByteCodec.readCString(Arrays.copyOfRange(data, 0, 30)));
							secondLine.set(ByteCodec.readCString(Arrays.copyOfRange(data, 30, 60)));
							thirdLine.set(ByteCodec.readCString(Arrays.copyOfRange(data, 90, 120)));
							fourthLine.set(ByteCodec.readCString(Arrays.copyOfRange(data, 120, 150)));
						}
					}

					@Override
					public void onFailed(@NonNull CommandError errorCode) {
						// Retries only while DeviceStatus reports a connection; the sleep blocks
						// whichever thread delivers the failure.
						if (DeviceStatus.getInstance().connected.get()) {
							try {
								Thread.sleep(100L);
							} catch (InterruptedException e) {
								// An interrupt escapes as the original InterruptedException
								// through rethrow, and no retry is sent.
								throw rethrow(e);
							}
							requestData();
						}
					}

					// Rethrows a checked exception without declaring it
					@SuppressWarnings("unchecked")
					private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
						throw (T) thrown;
					}
				}
		));
	}
}
