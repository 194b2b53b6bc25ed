/*
 * Shows an ActionComponent as a row whose visibility follows the component's observable flag,
 * whose text is the component's label, and whose click calls the component's onClick. A single
 * ClickForwarder made in the constructor is attached to the row on full rebinds. setItemModel and
 * visibility changes set dirty bits, and executeBindings picks which of its three view updates to
 * run from those bits.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.ble.BindingIds;
import app.device.component.ActionComponent;
import app.ui.listener2.ClickForwarder;

/**
 * Binds an ActionComponent to the confirmation row: the label, the row visibility, and a click that
 * goes to the component, whose cell then asks for confirmation.
 */
public class TextWithConfirmationLayoutBinding extends ItemBinding2 implements ClickForwarder.ClickCallback {

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView titleText;
    /**
     * Made once with index 1 and reused across rebinds, so the row keeps the same listener object.
     */
    @Nullable
    public final View.OnClickListener clickListener;

    // bits: 0 visible, 1 itemModel, 2 rebind all
    public long mDirtyFlags = -1L;

    public TextWithConfirmationLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    public TextWithConfirmationLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field, id 0, which holds the visible flag.
        super(bindingComponent, root, 1);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        this.clickListener = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void onIndexClicked(int index, View v) {
        // The index is ignored because only one view forwards clicks. With no component, the click
        // does nothing.
        ActionComponent component = this.itemModel;
        if (component != null) {
            component.onClick();
        }
    }

    @Override
    public void setItemModel(@Nullable ActionComponent component) {
        this.itemModel = component;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        // Notifies under the viewModel id, the same id setVariable accepts for this model.
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BindingIds.viewModel == variableId) {
            setItemModel((ActionComponent) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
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
        if (localFieldId == 0 && fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ActionComponent component = this.itemModel;
        ObservableBoolean visible = component != null ? component.visible : null;
        updateRegistration(0, visible);
        // A missing component or a missing flag hides the row.
        boolean isVisible = visible != null && visible.get();
        // 7 covers every bit, so any change updates the visibility. If only the flag changed
        // (flags 1), 1 & 6 is 0 and the label is left as it is.
        if ((dirtyFlags & 7L) != 0) {
            this.rootLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 6L) != 0) {
            // The label is read without a registration, so a later change to it shows only after
            // setItemModel or invalidateAll.
            this.titleText.setText(component != null ? component.label : null);
        }
        if ((dirtyFlags & 4L) != 0) {
            // Bit 2 (value 4) is set only by invalidateAll, which the constructor calls, so the
            // listener goes on in the first pass.
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
}
