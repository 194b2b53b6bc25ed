/*
 * Shows or hides a settings row according to its SimpleComponent's visible flag. The row's own
 * layout is the only view. setViewModel, a change of the visible observable and invalidateAll each
 * set a dirty bit and request a rebind. executeBindings then reads the flag and sets the row's
 * visibility.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.device.component.SimpleComponent;
import app.ble.BindingIds;

public class SettingsItemBindingImpl extends SettingsItemBinding  {
    // Included layouts
    @Nullable
    public final static ViewDataBinding.IncludedLayouts sIncludes = null;
    
    // Views with Ids
    @Nullable
    public final static SparseIntArray sViewsWithIds = null;
    
    /**
     * Bit 0x1 means visible changed, 0x2 means a new component and 0x4 means a full refresh. The
     * field holds all ones until the constructor's invalidateAll.
     */
    public long dirtyFlags = -1L;

    public SettingsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one view, the root layout, at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    public SettingsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable slot, slot 0, for the component's visible flag.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            );
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This bit passes the 0x7 mask, so it redraws the row.
                dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingIds.VIEW_MODEL == variableId) {
            // Any other id returns false.
            setViewModel((SimpleComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SimpleComponent viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelEnabledChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onViewModelEnabledChanged(ObservableBoolean ViewModelEnabled, int fieldId) {
        // Only a whole-value change dirties the row; other field ids return false.
        if (fieldId == BindingIds.ALL) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so changes made during this pass set
            // new bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelEnabledViewGone = 0;
        ObservableBoolean viewModelEnabled = null;
        boolean viewModelEnabledViewModelEnabled = false;

        SimpleComponent viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.visible
                viewModelEnabled = viewModel.visible;
            }
            // Slot 0 follows the current component's flag. With no component, null is registered
            // and the old flag is no longer watched.
            updateRegistration(0, viewModelEnabled);


            if (viewModelEnabled != null) {
                // read viewModel.visible.get()
                viewModelEnabledViewModelEnabled = viewModelEnabled.get();
            }
        if((dirtyFlags & 0x7L) != 0) {
            if(viewModelEnabledViewModelEnabled) {
                    // These bits change only the local copy and are not tested again in this
                    // method.
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }


            // read viewModel.visible.get() ? View.VISIBLE : View.GONE
            viewModelEnabledViewGone = ((viewModelEnabledViewModelEnabled) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.root.setVisibility(viewModelEnabledViewGone);
        }
    }
}
