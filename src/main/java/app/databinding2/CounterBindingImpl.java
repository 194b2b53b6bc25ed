/*
 * Shows an observable counter as formatted text in one TextView. setCounter registers the value as
 * local field 0, so its change notices reach onFieldChange and onCounterChanged; those and
 * setCounter set bit 1 of the dirty flags, invalidateAll sets bit 2, and executeBindings clears
 * the flags and redraws the text when either bit was set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ble.StringResIds;

public class CounterBindingImpl extends CounterBinding {


    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIds = null;

    @NonNull
    public final TextView valueView;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * -1 sets every bit, so the binding counts as pending until its first executeBindings.
     */
    public long dirtyFlags = -1L;

    public CounterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIds));
    }

    @Override
    public void setCounter(@Nullable ObservableInt counterValue) {
        // Registering under id 0 routes the observable's change callbacks to onFieldChange with
        // localFieldId 0.
        this.updateRegistration(0, counterValue);
        this.counter = counterValue;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingIds.counter);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlagsSnapshot;
        synchronized (this) {
            // Snapshot and reset under the lock, so flags raised while the text is being set
            // trigger another pass instead of being lost.
            dirtyFlagsSnapshot = dirtyFlags;
            dirtyFlags = 0L;
        }

        int counterValue = 0;
        String text = null;
        ObservableInt counterWrapper = counter;

        if ((dirtyFlagsSnapshot & 3L) != 0L) {
            // A null counter shows as 0; with a counter of 7 the text is the counterFormat string
            // formatted with 7.
            if (counterWrapper != null) {
                counterValue = counterWrapper.get();
            }
            text = String.format(
                    valueView.getResources().getString(StringResIds.counterFormat),
                    counterValue
            );
        }
        if ((dirtyFlagsSnapshot & 3L) != 0L) {
            TextViewBindingAdapter.setText(valueView, text);
        }
    }

    public final boolean onCounterChanged(ObservableInt counterWrapper, int propertyId) {

        // Only the catch-all property id marks the binding dirty; returning true tells the library
        // the change matters and a rebind is needed.
        if (propertyId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 forces the text to be rebuilt even when the counter has not changed.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onCounterChanged((ObservableInt) object, fieldId);
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        if (BindingIds.counter == variableId) {
            setCounter((ObservableInt) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    public CounterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable fields this binding watches, matching the id 0 used in
        // setCounter.
        super(bindingComponent, root, 1);

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueView = (TextView) bindings[1];
        this.valueView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

}
