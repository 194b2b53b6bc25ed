/*
 * Connects a LogViewModel to an included header layout above a frame container. Setting the view
 * model, a whole-object change reported by the header, and invalidateAll each raise their own bit
 * in mDirtyFlags under the object lock. executeBindings copies and clears the flags, gives the
 * header the current model when a new model or a full rebind is pending, and always lets the
 * header run its own pending bindings. Invalidation, the pending check and the lifecycle owner are
 * forwarded to the header so the two stay in step.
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
import app.ble.R;
import app.inverter.log.LogViewModel;

public class PanelBindingImpl extends PanelBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"header_ble_activity"},
            new int[] {1},
            new int[] {R.layout.header_ble_activity});
        sViewsWithIds = new SparseIntArray();
        // The container's id is mapped to slot 2; the header include fills slot 1 and the root
        // layout slot 0, which is why mapBindings is asked for three slots.
        sViewsWithIds.put(R.id.firmware_fragment_container, 2);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;

    public long mDirtyFlags = -1L;

    public PanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public PanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[2]
            , (HeaderBinding) bindings[1]
            );
        // The root layout is held here rather than in the base class; its tag is cleared once
        // mapping is done.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.header);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than viewModel so a caller can tell the variable is not
        // used by this layout; a value of another type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((LogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onHeaderChanged((HeaderBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onHeaderChanged(HeaderBinding HeaderObj, int fieldId) {
        // Only a whole-object notification marks the header dirty; any other field id returns
        // false, telling the base class no rebind is needed.
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LogViewModel viewModel = this.mViewModel;

        if ((dirtyFlags & 0x6L) != 0) {
            this.header.setViewModel(viewModel);
        }
        executeBindingsOn(header);
    }
}
