/*
 * Adds nothing to BaseViewModel except a screen-specific Callback type that the constructor
 * requires.
 */
package app.inverter.log;

import androidx.annotation.NonNull;

public final class ConfigViewModel extends BaseViewModel {

	public interface Callback extends BaseViewModel.Callback {

	}

	public ConfigViewModel(@NonNull Callback onEventCallback) {
		super(onEventCallback);
	}
}
