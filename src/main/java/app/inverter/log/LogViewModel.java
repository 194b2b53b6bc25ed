package app.inverter.log;

import androidx.annotation.NonNull;

public final class LogViewModel extends BaseViewModel {
	public interface Callback extends BaseViewModel.Callback {

	}

	public LogViewModel(@NonNull Callback onEventCallback) {
		super(onEventCallback);
	}
}
