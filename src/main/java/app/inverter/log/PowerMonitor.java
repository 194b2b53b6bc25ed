/*
 * Polls an inverter over BLE and keeps its live readings in observable fields for binding. These
 * are run state, current and output power with W or kW text, a date-time string and a chart
 * history. pollAll sends one Modbus read per key in requests, and requestData routes each reply by
 * its register key to a parser. One instance is shared through a static field and reused by
 * Companion.obtain.
 */
package app.inverter.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.ble.InverterModel;
import app.command.DataCommand;
import app.common.RegisterDefinitions;
import app.common.RunState;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("all")
public final class PowerMonitor {
	public interface Listener {
		void onDataUpdated();

		void onError(@NonNull CommandError errorCode);

		void onHistoryUpdated();

		void onRefresh();
	}

	@NonNull
	public final DeviceStatus getSession() {
		return DeviceStatus.getInstance();
	}

	@NonNull
	public final ObservableArrayList<Entry> getHistory() {
		return history;
	}

	@NonNull
	public final ObservableInt getOutputPower() {
		return outputPower;
	}

	@NonNull
	public final ObservableField<String> getOutputText() {
		return outputText;
	}

	@NonNull
	public final ObservableField<RunState> getStatus() {
		return status;
	}

	@Nullable
	public final Listener getListener() {
		return listener;
	}

	@NonNull
	public final ObservableInt getCurrentPower() {
		return currentPower;
	}

	@NonNull
	public final ObservableField<String> getCurrentText() {
		return currentText;
	}

	public Listener listener;

	@SuppressWarnings("all")
	public static final class Companion {
		@NonNull
		public final PowerMonitor obtain(@NonNull Listener onEventCallback) {
			// On reuse the listener is replaced and lastUpdate is zeroed, so the next pollAll
			// fetches history again instead of waiting out the five-minute gap.
			PowerMonitor mInstance = PowerMonitor.getInstance2();
			if (mInstance == null) {
				mInstance = new PowerMonitor(onEventCallback);
				PowerMonitor.setInstance(mInstance);
			} else {
				mInstance.setListener(onEventCallback);
				PowerMonitor.setLastUpdate(mInstance, 0L);
			}

			return mInstance;
		}

		public Companion() {
		}
	}

	@NonNull
	public final ObservableField<String> getSerialNumber() {
		return serialNumber;
	}

	public final void notifyRefresh() {
		Listener listener = this.listener;
		if (listener != null) {
			listener.onRefresh();
		}

	}

	public final void notifyStop() {
		Listener listener = this.listener;
		if (listener != null) {
			listener.onDataUpdated();
		}

	}

	/**
	 * If cachedData is null or shorter than 12 bytes, nothing changes and no listener is called.
	 * If data is shorter than 170 bytes, history is cleared and onHistoryUpdated still fires.
	 */
	public final void parseHistory(@NonNull byte[] data) {
		if (this.cachedData != null) {
			if (this.cachedData.length >= 12) {
				// The coe computed below is 33 for SG_33 or CL_33, 30 for CL_30 and 50 for any
				// other model, read from connectionState at parse time.
				ArrayList<Entry> entries = new ArrayList<>();
				// scale factor depends on the inverter model
				int coe = DeviceStatus.getInstance().connectionState != InverterModel.SG_33 && DeviceStatus.getInstance().connectionState != InverterModel.CL_33 ?
						(DeviceStatus.getInstance().connectionState == InverterModel.CL_30 ? 30 : 50) : 33;
				// Bytes 6 to 9 of cachedData give hour and minute as high and low byte pairs.
				// Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, and the extra
				// minute keeps a sample stamped exactly at that time.
				int hour = (this.cachedData[6] << 8) + this.cachedData[7];
				int minute = (this.cachedData[8] << 8) + this.cachedData[9];
				Calendar now = Calendar.getInstance();
				now.set(11, hour);
				now.set(12, minute + 1);
				if (data.length >= 170) {
					// one 2-byte sample every 12 minutes from 05:00 up to the device time
					int idx = 0;
					// At most 85 samples fit, from idx 0 at 05:00 to idx 84 at 21:48, since a
					// lenient Calendar rolls extra minutes into hours. With a time of 06:00 the
					// cut-off is 06:01, so samples 0 to 5 are kept and the loop stops at 06:12.
					for (int offset = 0; offset < 170; offset += 2) {
						Calendar sampleTime = Calendar.getInstance();
						sampleTime.set(11, 0);
						sampleTime.set(12, idx * 12 + 300);
						if (!sampleTime.before(now)) {
							break;
						}
						// Each sample is an unsigned big-endian 16-bit value scaled by coe/100, so
						// a raw value of 200 with coe 50 plots as 100.0 at x = idx.
						int powerFull = ((data[offset] & 0xff) << 8) + (data[offset + 1] & 0xff);
						Entry entry = new Entry(idx, powerFull * 1.0F * coe / 100);
						entries.add(entry);
						++idx;
					}
				}

				this.history.clear();
				this.history.addAll(entries);
				Listener listener = this.listener;
				if (listener != null) {
					listener.onHistoryUpdated();
				}
			}
		}
	}

	/**
	 * The first two bytes are read as an unsigned big-endian value, so 850 shows as "850W" and
	 * 1500 as "1.50kW". Shorter replies change nothing, and String.format follows the default
	 * locale for the decimal separator.
	 */
	public final void updateOutputPower(byte[] data) {
		if (data.length >= 2) {
			int powerFull = ((data[0] & 0xff) << 8) + (data[1] & 0xff);
			this.outputPower.set(powerFull);
			if (powerFull < 1000) {
				ObservableField<String> text = this.outputText;
				text.set(powerFull + "W");
			} else {
				this.outputText.set(String.format("%.2f", (float) powerFull / 1000) + "kW");
			}
		}

	}

	/**
	 * Only an exactly 2-byte reply is decoded; any other length, or a code matching no RunState,
	 * sets NotAvailable.
	 */
	public final void updateStatus(@NonNull byte[] data) {
		if (data.length == 2) {
			int modeCode = ByteCodec.bytesToUint16(data);
			RunState runState = null;
			for (RunState it : RunState.values()) {
				if (it.getCode() == modeCode) {
					runState = it;
					break;
				}
			}

			if (runState != null) {
				// A changed known state zeroes lastUpdate, so the next pollAll no longer skips the
				// history register.
				if (this.status.get() != runState) {
					//status need update instant
					lastUpdate = 0;
					this.status.set(runState);
				}
			} else {
				runState = RunState.NotAvailable;
				this.status.set(runState);
			}
		} else {
			status.set(RunState.NotAvailable);
		}
	}

	public final void updateCurrentPower(byte[] data) {
		if (data.length >= 2) {
			int powerFull = ((data[0] & 0xff) << 8) + (data[1] & 0xff);
			this.currentPower.set(powerFull);
			if (powerFull < 1000) {
				ObservableField<String> text = this.currentText;
				text.set(powerFull + "W");
			} else {
				this.currentText.set(String.format("%.2f", (float) powerFull / 1000) + "kW");
			}
		}

	}

	/**
	 * The reply is routed by the key of the request it answers, so one listener serves every
	 * register. Keys outside these six branches are ignored.
	 */
	public final void requestData(RegisterKey key) {
		ModbusRequest request = new ModbusRequest(key);
		BleConnection.getInstance().sendCommand(new DataCommand(request, new DataCommand.DataListener() {
			@Override
			public void onData(byte[] data, @NonNull ModbusRequest modbusRequestPacket) {
				ByteCodec.toHex(data);
				RegisterKey key = modbusRequestPacket.toKey();
				if (key.equals(RegisterDefinitions.instance.getAlarmRegister())) {
					DeviceStatus.getInstance().deviceAddress.set(ByteCodec.readCString(data));//address
				} else if (modbusRequestPacket.toKey().equals(RegisterDefinitions.instance.getModeRegister())) {
					updateStatus(data);
				} else if (modbusRequestPacket.toKey().equals(RegisterDefinitions.instance.getSetpointRegister())) {
					// Kept for parseHistory, which builds nothing until this reply has been stored
					// with at least 12 bytes.
					cachedData = data;
					getSerialNumber().set(ByteCodec.parseDateTime(data));
				} else if (modbusRequestPacket.toKey().equals(RegisterDefinitions.instance.getStateRegister())) {
					updateCurrentPower(data);
				} else if (modbusRequestPacket.toKey().equals(RegisterDefinitions.instance.getFaultRegister())) {
					updateOutputPower(data);
				} else if (modbusRequestPacket.toKey().equals(RegisterDefinitions.instance.getDeviceInfoRegister())) {
					parseHistory(data);
					// Stamped even when parseHistory did nothing, so the five-minute gap in
					// pollAll counts from any device-info reply.
					lastUpdate = System.currentTimeMillis();
				}
			}

			@Override
			public void onFailed(@NonNull CommandError errorCode) {
				Listener listener = getListener();
				if (listener != null) {
					listener.onError(errorCode);
				}
			}
		}));
	}

	public final void refresh() {
		this.requestData(RegisterDefinitions.instance.getDeviceInfoRegister());
	}

	/**
	 * Sends the reads in requests order. It skips the alarm register once deviceAddress is
	 * non-empty, and skips device info until 300000 ms have passed since lastUpdate. idx and i
	 * always advance together.
	 */
	public final void pollAll() {
		int idx = 0;
		for (int i = 0; i < requests.length; i++, idx++) {
			if (RegisterDefinitions.instance.getAlarmRegister().equals(this.requests[idx]) && !TextUtils.isEmpty(DeviceStatus.getInstance().deviceAddress.get())) {
				continue;
			}

			if (RegisterDefinitions.instance.getDeviceInfoRegister().equals(this.requests[idx]) && (System.currentTimeMillis() - lastUpdate < 5 * 60 * 1000)) {
				continue;
			}

			this.requestData(requests[i]);
		}
	}

	public final void setListener(@Nullable Listener listener) {
		this.listener = listener;
	}

	public static PowerMonitor instance;

	public static final Companion Companion = new Companion();

	@NonNull
	public final ObservableField<String> serialNumber;
	@NonNull
	public ObservableField<RunState> status;
	@NonNull
	public final ObservableInt currentPower;
	@NonNull
	public final ObservableInt outputPower;
	@NonNull
	public final ObservableField<String> currentText;
	@NonNull
	public final ObservableField<String> outputText;
	@NonNull
	public final ObservableArrayList<Entry> history;
	public byte[] cachedData;
	public final RegisterKey[] requests;
	/**
	 * Milliseconds of the last device-info reply; 0 makes the next poll request history.
	 */
	public long lastUpdate;

	public PowerMonitor(Listener listener) {
		this.listener = listener;
		this.serialNumber = new ObservableField<>("");
		this.status = new ObservableField<>(RunState.NotAvailable);
		this.currentPower = new ObservableInt();
		this.outputPower = new ObservableInt();
		this.currentText = new ObservableField<>("0W");
		this.outputText = new ObservableField<>("0W");
		this.history = new ObservableArrayList<>();
		this.requests = new RegisterKey[]{RegisterDefinitions.instance.getAlarmRegister(),
				RegisterDefinitions.instance.getModeRegister(),
				RegisterDefinitions.instance.getSetpointRegister(),
				RegisterDefinitions.instance.getStateRegister(),
				RegisterDefinitions.instance.getFaultRegister(),
				RegisterDefinitions.instance.getDeviceInfoRegister()};
	}

	public static final PowerMonitor getInstance2() {
		return instance;
	}

	public static final void applyOutputPower(PowerMonitor powerMonitor, byte[] data) {
		powerMonitor.updateOutputPower(data);
	}

	public static final void applyCurrentPower(PowerMonitor powerMonitor, byte[] data) {
		powerMonitor.updateCurrentPower(data);
	}

	public static final void setLastUpdate(PowerMonitor powerMonitor, long data) {
		powerMonitor.lastUpdate = data;
	}

	public static final void setInstance(PowerMonitor powerMonitor) {
		instance = powerMonitor;
	}

	public static final void setCachedData(PowerMonitor powerMonitor, byte[] data) {
		powerMonitor.cachedData = data;
	}
}
