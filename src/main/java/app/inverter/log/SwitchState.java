/*
 * Holds an on/off flag that starts on and that data binding can observe, and tells an optional
 * listener when setState actually changes it.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

public final class SwitchState {
    public static final SwitchState.Companion Companion = new SwitchState.Companion();
    public final ObservableBoolean state;
    public SwitchState.Listener listener;

    public SwitchState(@Nullable SwitchState.Listener stateChangeListener) {
        this.listener = stateChangeListener;
        this.state = new ObservableBoolean(true);
    }

    @NonNull
    public final ObservableBoolean getState() {
        return this.state;
    }

    /**
     * Setting the current value again does nothing. The listener runs after the new value is
     * stored, so it sees the new state.
     */
    public final void setState(boolean state) {
        if (state != this.state.get()) {
            this.state.set(state);
            SwitchState.Listener current;
            if ((current = this.listener) != null) {
                current.onStateChanged();
            }
        }

    }

    public static final class Companion {
        public Companion() {
        }
    }

    public interface Listener {
        void onStateChanged();
    }
}
