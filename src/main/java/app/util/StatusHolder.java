/*
 * Holds one shared set of data-binding observables, two ints and a label, for bound views to
 * follow; getInstance creates the instance on its first call.
 */
package app.util;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public class StatusHolder {
    public ObservableInt primaryValue = new ObservableInt();
    public ObservableInt secondaryValue = new ObservableInt();
    public ObservableField<String> label = new ObservableField<>();
    public static StatusHolder instance;

    public static StatusHolder getInstance() {
        if (instance == null) {
            instance = new StatusHolder();
        }
        return instance;
    }

    /**
     * Each set notifies bound views when the value changes. Afterwards both ints are 0 and the
     * label is "" rather than null.
     */
    public void reset() {
        primaryValue.set(0);
        secondaryValue.set(0);
        label.set("");
    }

}
