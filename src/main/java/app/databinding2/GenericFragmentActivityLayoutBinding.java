/*
 * Wires a screen made of an included header and a frame that hosts a fragment, and passes the
 * DetailViewModel down to the header binding. The root, the header binding and the frame come from
 * three slots, and the header is registered as a contained binding. Invalidation, pending checks
 * and the lifecycle owner are all forwarded to the header, so the two behave as one binding.
 * executeBindings hands the model to the header when it changed, then runs the header's own pass.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.ble.BindingIds;
import app.ble.LayoutRes;
import app.ble.ViewIds;
import app.inverter.log.DetailViewModel;

/**
 * Binding for the screen that hosts one fragment under the header: the header gets the view model,
 * the frame holds the fragment.
 */
public class GenericFragmentActivityLayoutBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // 3 view slots: root at 0, the included header at 1, the frame at 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Layout index 0 (the root) includes header_ble_activity, and that layout's binding lands
        // in slot 1.
        sIncludes.setIncludes(0, new String[]{"header_ble_activity"}, new int[]{1}, new int[]{LayoutRes.header_ble_activity});
        sViewsWithIds = new SparseIntArray();
        // The frame is found by its id, not by a tag, and lands in slot 2.
        sViewsWithIds.put(ViewIds.fragment_container, 2);
    }

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final HeaderBinding header;

    @Bindable
    public DetailViewModel viewModel;

    // bits: 0 header, 1 viewModel, 2 rebind all
    public long mDirtyFlags = -1L;

    public GenericFragmentActivityLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public GenericFragmentActivityLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field, id 0, which onFieldChange treats as the header.
        super(bindingComponent, root, 1);
        this.frame = (FrameLayout) bindings[2];
        this.header = (HeaderBinding) bindings[1];
        // Links the header to this binding as its container.
        setContainedBinding(this.header);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable DetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BindingIds.viewModel == variableId) {
            setViewModel((DetailViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header gets the same owner, so LiveData in its layout follows the same lifecycle.
        this.header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        // Invalidating the header as well makes a full rebind reach the header's views.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the header counts as pending here, so a caller waiting on this binding
        // also waits on the header.
        return header.hasPendingBindings();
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
        // 6 covers bits 1 and 2: a new model or a full rebind. A header change alone (flags 1)
        // gives 1 & 6 = 0, so the model is not passed again, although the header still runs its
        // own pass below.
        if ((dirtyFlags & 6L) != 0) {
            this.header.setViewModel(this.viewModel);
        }
        // This runs after setViewModel, so the header binds the model it was just handed.
        executeBindingsOn(header);
    }
}
