/*
 * Binds an empty event callback type to BaseViewModel, adding no state or behavior of its own.
 */
package app.inverter.log;

import androidx.annotation.NonNull;

public final class MonitorEventHandler extends BaseViewModel {
    public MonitorEventHandler(@NonNull MonitorEventHandler.EventCallback onEventCallback) {
        super(onEventCallback);
    }

    public interface EventCallback extends BaseViewModel.Callback {
    }
}
