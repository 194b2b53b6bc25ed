/*
 * Binds a screen whose root LinearLayout includes a header layout and a fragment frame, and passes
 * a MonitorEventHandler down to the included HeaderBinding. The header is observed as local field
 * 0 and registered as a contained binding. As a result, its own changes mark this binding dirty,
 * its pending work counts as this binding's, and invalidation and the lifecycle owner are
 * forwarded to it. executeBindings pushes the model only when bit 1 or 2 is set, but always lets
 * the header run its own pending bindings.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.ble.BindingIds;
import app.ble.LayoutRes;
import app.ble.ViewIds;
import app.inverter.log.MonitorEventHandler;

public class ContainerBinding extends ContainerBindingBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // The root at index 0 includes one layout, the header, placed in slot 1 of the 3-slot
        // array. The fragment container id is mapped to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"header_ble_activity"}, new int[]{1}, new int[]{LayoutRes.header_ble_activity});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.fragment_container, 2);
    }

    @NonNull
    public final LinearLayout container;

    // bits: 0 header, 1 viewModel, 2 rebind all
    public long mDirtyFlags = -1L;

    public ContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent,
                root,
                3,
                sIncludes,
                sViewsWithIds));
    }

    @Override
    public void setViewModel(@Nullable MonitorEventHandler viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MonitorEventHandler viewModel = this.viewModel;
        // Mask 6 is the viewModel bit or the rebind-all bit, so a header-only change (bit 0) skips
        // the push.
        if ((dirtyFlags & 6L) != 0) {
            this.header.setViewModel(viewModel);
        }

        // Sits outside the mask test so the header's own changes still reach its views on every
        // pass.
        executeBindingsOn(header);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onHeaderChange((HeaderBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onHeaderChange(HeaderBinding headerBinding, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Also true when only the header has work, so a caller waiting on this binding waits for both.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        if (BindingIds.viewModel == variableId) {
            setViewModel((MonitorEventHandler) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The header is invalidated too, so both rebind fully on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
        }
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.header.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Passes the frame from slot 2 and the header from slot 1 up to the base class. The local
     * field count of 1 is the header's observable slot.
     */
    public ContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[2]
                , (HeaderBinding) bindings[1]
        );
        setContainedBinding(this.header);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
