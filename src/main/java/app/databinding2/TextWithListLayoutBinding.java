/*
 * Keeps a list row in step with an OptionComponent. Each change sets a bit in mDirtyFlags and
 * requests a rebind, and executeBindings clears the bits and updates only the views whose mask
 * matches. The component's three observables are watched through registration slots 0 to 2, whose
 * change callbacks arrive in onFieldChange. A tap on the row goes through the ClickForwarder back
 * to onIndexClicked and on to the component.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ble.BindingIds;
import app.device.component.OptionComponent;
import app.ui.listener2.ClickForwarder;

/**
 * Binds an OptionComponent to the list row: the label, the selected option's text, the row
 * visibility and enabled state, and a click that goes to the component, whose cell opens the picker.
 */
public class TextWithListLayoutBinding extends StatusItemBinding implements ClickForwarder.ClickCallback {

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView statusText;
    @Nullable
    public final View.OnClickListener clickListener;

    // bits: 0 visible, 1 statusText, 2 enabled, 3 viewModel, 4 rebind all
    public long mDirtyFlags = -1L;

    public TextWithListLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the three tagged views of the row into an array, which the other
        // constructor reads in order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    public TextWithListLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 given to the base is the number of observable slots, matching the registrations 0
        // to 2 in executeBindings.
        super(bindingComponent, root, 3);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.statusText = (TextView) bindings[2];
        this.statusText.setTag(null);
        setRootTag(root);
        this.clickListener = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void onIndexClicked(int index, View v) {
        OptionComponent component = this.viewModel;
        if (component != null) {
            component.onClick();
        }
    }

    @Override
    public void setViewModel(@Nullable OptionComponent viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 is in every view mask except the click listener's, so a new component
            // refreshes the label, status, visibility and enabled state.
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BindingIds.viewModel == variableId) {
            setViewModel((OptionComponent) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 16 instead of or-ing drops any older bits, which is enough because 16 is
            // part of every mask.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration (0 visible, 1 status, 2 enabled);
        // only whole-object changes in these slots mark a view dirty, and anything else returns
        // false and changes nothing.
        if (fieldId == BindingIds._all && localFieldId >= 0 && localFieldId <= 2) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing the flags under the lock means a change that arrives during
            // this pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        OptionComponent component = this.viewModel;
        ObservableBoolean visible = component != null ? component.visible : null;
        ObservableField<String> status = component != null ? component.statusText : null;
        ObservableBoolean enabled = component != null ? component.enabled : null;
        // Registering again on every pass moves the listeners onto the current component's
        // observables, and a null slot drops the old listener.
        updateRegistration(0, visible);
        updateRegistration(1, status);
        updateRegistration(2, enabled);
        // 25 covers rebind-all, viewModel and visible, so a visible change alone sets bit 1 and
        // only this block runs; a missing component or a false value hides the row with GONE.
        if ((dirtyFlags & 25L) != 0) {
            this.rootLayout.setVisibility(visible != null && visible.get() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 24L) != 0) {
            this.titleText.setText(component != null ? component.label : null);
        }
        if ((dirtyFlags & 26L) != 0) {
            this.statusText.setText(status != null ? status.get() : null);
        }
        if ((dirtyFlags & 28L) != 0) {
            boolean isEnabled = enabled != null && enabled.get();
            this.titleText.setEnabled(isEnabled);
            this.statusText.setEnabled(isEnabled);
        }
        if ((dirtyFlags & 16L) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
}
