/*
 * Process-wide holder of one observable level value and one listener. Companion.obtain creates the
 * shared instance on first use; later calls only swap in the new listener and keep the current
 * level. setLevel reports changes to whichever listener is current.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableInt;

public final class LevelMonitor {
	public interface Listener {
		void onLevelChanged(int level);
	}

	public static final class Companion {
		@NonNull
		public final LevelMonitor obtain(@NonNull Listener onEventCallback) {
			LevelMonitor monitor = LevelMonitor.getInstance();
			if (monitor == null) {
				monitor = new LevelMonitor(onEventCallback);
				LevelMonitor.setInstance(monitor);
			} else {
				monitor.setListener(onEventCallback);
			}
			return monitor;
		}

		public Companion() {
		}
	}

	public Listener listener;
	public final ObservableInt level;

	@NonNull
	public final ObservableInt getLevel() {
		return this.level;
	}

	/**
	 * Only user changes that differ from the current value are stored and reported. setLevel(5,
	 * false), or repeating the current value, does nothing, so programmatic calls never alter the
	 * level here.
	 */
	public final void setLevel(int value, boolean fromUser) {
		if (fromUser && this.level.get() != value) {
			this.level.set(value);
			Listener listener = this.listener;
			if (listener != null) {
				listener.onLevelChanged(value);
			}
		}
	}

	public final void setListener(@NonNull Listener listener) {
		this.listener = listener;
	}

	public LevelMonitor(Listener listener) {
		this.listener = listener;
		this.level = new ObservableInt(0);
	}

	public static LevelMonitor instance;

	public static final Companion Companion = new Companion();

	public static final LevelMonitor getInstance() {
		return instance;
	}

	public static final void setInstance(LevelMonitor monitor) {
		instance = monitor;
	}
}
