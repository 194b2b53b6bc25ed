package app.inverter.log;

import androidx.annotation.NonNull;

public final class InfoViewModel extends BaseViewModel {

	public interface Callback extends BaseViewModel.Callback {

	}

	public InfoViewModel(@NonNull Callback onEventCallback) {
		super(onEventCallback);
	}
}
