/*
 * Passes its ConfirmCallback to BaseViewModel and adds no state or behaviour of its own.
 */
package app.inverter.log;

public final class ConfirmViewModel extends BaseViewModel {
    public interface ConfirmCallback extends BaseViewModel.Callback {
    }

    public ConfirmViewModel(ConfirmCallback onEventCallback) {
        super(onEventCallback);
    }
}
