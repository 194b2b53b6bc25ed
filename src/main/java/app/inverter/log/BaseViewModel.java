/*
 * Shared base for screen view models: holds two observable flags, connected and busy, exposes the
 * singleton DeviceStatus, and forwards back and home actions to an optional callback.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

import app.ble.DeviceStatus;

public abstract class BaseViewModel {
	public final ObservableBoolean connected;
	public final ObservableBoolean busy;

	@Nullable
	public Callback callback;

	public interface Callback {
		void onHome();

		void onBackPressed();
	}

	public BaseViewModel(@Nullable Callback callback) {
		this.callback = callback;
		this.connected = new ObservableBoolean();
		this.busy = new ObservableBoolean();
	}

	@NonNull
	public final DeviceStatus getSession() {
		return DeviceStatus.getInstance();
	}

	@NonNull
	public final ObservableBoolean getConnected() {
		return connected;
	}

	@NonNull
	public final ObservableBoolean getBusy() {
		return busy;
	}

	/**
	 * With no callback set, the back press is silently dropped; onHome below behaves the same way.
	 */
	public void onBack() {
		if (callback != null) {
			callback.onBackPressed();
		}
	}

	public void onHome() {
		if (callback != null) {
			callback.onHome();
		}
	}
}
