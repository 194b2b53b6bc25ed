/*
 * Binds a page made of an included header layout and a list view to a ConfigViewModel, whose only
 * use here is to be handed down to the header. The view model, the header and full invalidation
 * each own one bit of mDirtyFlags; setters and change callbacks raise bits under the object lock,
 * and executeBindings takes and clears them in one step before deciding what to push. The header
 * is a contained binding, so invalidation, the pending-work check, the lifecycle owner and
 * execution are all passed on to it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.ble.BindingIds;
import app.ble.R;
import app.inverter.log.ConfigViewModel;

public class ContainerBindingImpl extends ListPageBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Three slots are mapped: the root layout at 0, the included header binding at 1 and the
        // list view at 2; the include is declared on the view in slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"header_ble_activity"},
            new int[] {1},
            new int[] {R.layout.header_ble_activity});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.countryListView, 2);
    }

    /**
     * Bits: 0x1 header changed, 0x2 view model set, 0x4 full rebind; it starts with every bit set
     * until the constructor's invalidateAll replaces it with 0x4.
     */
    public long mDirtyFlags = -1L;

    public ContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (ListView) bindings[2]
            , (HeaderBinding) bindings[1]
            );
        this.rootLayout.setTag(null);
        // Makes the header route its rebind requests through this binding instead of scheduling
        // its own.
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
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((ConfigViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ConfigViewModel ViewModel) {
        this.viewModel = ViewModel;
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
        ConfigViewModel viewModel = this.viewModel;

        // 0x6 covers a new view model and a full rebind, so a change inside the header alone (0x1)
        // does not reassign its model; executeBindingsOn still runs to flush the header's own
        // pending bindings.
        if ((dirtyFlags & 0x6L) != 0) {
            this.header.setViewModel(viewModel);
        }
        executeBindingsOn(header);
    }
}
