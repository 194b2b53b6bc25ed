/*
 * Loads the device's alarm log over BLE into an observable list of EventRecord for binding.
 * loadEvents sends one Modbus read of the alarm log register and splits the reply into 4-byte
 * records. The first two bytes of each record are looked up as an event code, and matches go into
 * the list. After that the callback's onDataChanged fires; failures go to onError, and refresh
 * simply reloads.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;

import app.base.ByteCodec;
import app.ble.BleConnection;
import app.ble.CommandError;
import app.command.DataCommand;
import app.modbus.ModbusRequest;
import app.common.RegisterDefinitions;
import app.transfer.parse.model.EventRecord;
import device.events.DeviceEvent;
import device.events.EventLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ViewModel of the event list
 */
public final class EventListModel {
	public final ObservableArrayList<EventRecord> events;

	@NonNull
	public Callback callback;

	public EventListModel(@NonNull Callback onEventCallback) {
		callback = onEventCallback;
		events = new ObservableArrayList<>();
	}

	@NonNull
	public final ObservableArrayList<EventRecord> getEvents() {
		return events;
	}

	@NonNull
	public final Callback getCallback() {
		return callback;
	}

	public final void loadEvents() {
		ModbusRequest request = new ModbusRequest(RegisterDefinitions.instance.getAlarmLogRegister());
		BleConnection.getInstance().sendCommand(new DataCommand(request, new DataCommand.DataListener() {
			@Override
			public void onData(byte[] data, @NonNull ModbusRequest modbusRequestPacket) {
				ByteCodec.toHex(data);
				// one 4-byte record per event, the last one may be incomplete
				int count = (data.length + 3) / 4;
				List<EventRecord> events = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					int first = i * 4;
					// Only the first two bytes of each record are read. For a 9-byte reply, count
					// is (9+3)/4 = 3, and the last copy spans bytes 8 to 10, so Arrays.copyOfRange
					// pads the missing byte with zero.
					int eventCode = ByteCodec.bytesToUint16(Arrays.copyOfRange(data, first, first + 2));

					DeviceEvent deviceEvent = EventLoader.getInstance().findByCode(eventCode);
					if (deviceEvent != null) {
						// Codes unknown to EventLoader, and those classified as Event, are
						// skipped, so the list keeps only the other classifications.
						if (deviceEvent.getClassification() != DeviceEvent.Classification.Event) {
							deviceEvent.getCode();
							EventRecord eventRecord = new EventRecord(deviceEvent, null);
							events.add(eventRecord);
						}
					}
				}
				// The observable list is replaced only after parsing finishes, as one clear and
				// one addAll, so bound views never see a half-built list.
				getEvents().clear();
				getEvents().addAll(events);

				getCallback().onDataChanged();
			}

			@Override
			public void onFailed(@NonNull CommandError errorCode) {
				Callback callback = getCallback();
				callback.onError(errorCode);
			}
		}));
	}

	public final void refresh() {
		loadEvents();
	}

	public interface Callback {
		void onDataChanged();

		void onError(@NonNull CommandError errorCode);
	}
}
