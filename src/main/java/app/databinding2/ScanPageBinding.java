/*
 * Binds a PinEntryViewModel to a screen whose root layout holds an included header binding and a
 * content frame. This layout does not display the model itself: executeBindings hands it to the
 * header and then runs the header's pending bindings. Invalidation, pending-binding checks and
 * lifecycle owner changes are each passed on to the header, so both bindings stay in step.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.ble.BindingIds;
import app.ble.LayoutRes;
import app.ble.ViewIds;
import app.inverter.log.PinEntryViewModel;

public class ScanPageBinding extends FrameIncludeBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewIds;
    @NonNull
    public final android.widget.LinearLayout itemContainer;
    /**
     * Bits: 0x1 header changed, 0x2 view model replaced, 0x4 full invalidation. The initial -1 is
     * replaced by invalidateAll in the constructor.
     */
    public long dirtyFlags = -1L;

    static {
        // The header layout is included as child binding 1 of the root view
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"header_ble_activity"}, new int[]{1}, new int[]{LayoutRes.headerBleActivity});
        sViewIds = new SparseIntArray();
        // The content frame has no expressions; it is only located by id, into slot 2.
        sViewIds.put(ViewIds.content_frame, 2);
    }

    public ScanPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots hold the root layout, the included header and the content frame.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewIds));
    }

    public ScanPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (android.widget.FrameLayout) bindings[2], (HeaderBinding) bindings[1]);
        // Registers this binding as the header's container, so the header is bound as part of this
        // binding's passes.
        setContainedBinding(this.headerBinding);
        this.itemContainer = (android.widget.LinearLayout) bindings[0];
        this.itemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public final boolean onHeaderChanged(HeaderBinding headerBinding, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }
        // The header is invalidated too, so a full rebuild also refreshes its views.
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work is reported even when only the header has unbound changes.
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the header binding itself; bit 0x1 only keeps
                // hasPendingBindings true until the next pass.
                return onHeaderChanged((HeaderBinding) observable, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            // Null passes through; any other type throws ClassCastException at the cast.
            setViewModel((PinEntryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PinEntryViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlagsLocal;
        synchronized (this) {
            dirtyFlagsLocal = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PinEntryViewModel viewModel = this.viewModel;
        // 0x6 covers a replaced view model and a full invalidation. Example: after setViewModel
        // the flags are 0x2, and 0x2 & 0x6 is non-zero, so the header receives the model.
        if ((dirtyFlagsLocal & 0x6L) != 0) {
            this.headerBinding.setViewModel(viewModel);
        }
        // Runs the header's pending bindings on every pass, even when no bits are set here.
        executeBindingsOn(this.headerBinding);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header gets the same owner, so its observers follow the same lifecycle as this
        // binding.
        this.headerBinding.setLifecycleOwner(lifecycleOwner);
    }
}
