/*
 * Binds an activity layout made of a root LinearLayout, an included header, a fragment container
 * and a bottom navigation view, and hands one InfoViewModel on to the header. setViewModel and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits, gives the view model to the header binding, and runs the header's bindings in
 * the same pass. Lifecycle owner, pending-work checks and invalidation are also passed on to the
 * header, so the two bindings update together.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivitySolarHomeBleBinding extends BottomNavBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots are mapped: 0 the root, 1 the included header, 2 the fragment container and 3
        // the bottom navigation; this entry puts the header binding at slot 1 inside the view at
        // slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"header_ble_activity"},
            new int[] {1},
            new int[] {app.ble.LayoutRes.header_ble_activity});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(app.ble.ViewIds.fragment_container, 2);
        sViewsWithIds.put(app.ble.ViewIds.bottom_navigation, 3);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @Nullable
    public final app.databinding2.HeaderBinding headerBinding;

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header also counts, because this binding's executeBindings is what
        // runs it.
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (app.ble.BindingIds.viewModel == variableId) {
            setViewModel((app.inverter.log.InfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.inverter.log.InfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 marks a new view model and is OR-ed in, so an earlier 0x2 from invalidateAll
            // is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(app.ble.BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared under the lock, so a change made during binding sets new
            // bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.inverter.log.InfoViewModel viewModel = mViewModel;
        // Mask 0x3 matches a new view model (0x1) or a full invalidation (0x2), so after
        // invalidateAll the header again gets the current view model, even when it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            // the included header shares the activity's view model
            headerBinding.setViewModel(viewModel);
        }
        // Runs the header's bindings now, within this pass, instead of waiting for the header's
        // own scheduled rebind.
        executeBindingsOn(headerBinding);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    public ActivitySolarHomeBleBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ActivitySolarHomeBleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[3]
            );
        this.headerBinding = (app.databinding2.HeaderBinding) bindings[1];
        setContainedBinding(this.headerBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first pass then gives the header its view model and lets it fill its views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 instead of OR-ing, which replaces earlier bits; 0x2 alone passes the
                // 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding registers no observables, so field change callbacks never lead to a rebind.
        return false;
    }
}
