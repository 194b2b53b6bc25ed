/*
 * Binds a layout with no variables or expressions. mapBindings finds the root, the tab layout and
 * the content frame, and the binding cycle only tracks whether a full invalidation is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ble.ViewIds;

/**
 * Page with a tab layout above a content frame.
 */

public class TabPageBinding extends TabContentBinding {

    @NonNull
    public final android.widget.LinearLayout rootLayout;
    /**
     * Only bit 0x1, set by invalidateAll, is ever used; executeBindings just clears it.
     */
    public long dirtyFlags;
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewIds = new SparseIntArray();

    static {
        sViewIds.put(ViewIds.tabLayoutId, 1);
        sViewIds.put(ViewIds.contentFrameId, 2);
    }

    public TabPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the tagged root; slots 1 and 2 are located by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewIds));
    }

    public TabPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no observable fields, so localFieldCount is 0.
        super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[2], (com.google.android.material.tabs.TabLayout) bindings[1]);
        this.dirtyFlags = -1L;
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and ignores the value.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to write to the views; clearing the flag makes hasPendingBindings
            // return false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }
}
