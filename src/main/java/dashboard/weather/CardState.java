/*
 * Holds a weather card's bindable state: a visibility flag that show() can only raise, and an
 * availability value that starts as HIDDEN.
 */
package dashboard.weather;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public final class CardState {
    public ObservableBoolean visible = new ObservableBoolean();
    public final ObservableField<Availability> availability =
            new ObservableField<>(Availability.HIDDEN);

    public void show() {
        visible.set(true);
    }

    public enum Availability {HIDDEN, ERROR, AVAILABLE, NOT_AVAILABLE}
}
