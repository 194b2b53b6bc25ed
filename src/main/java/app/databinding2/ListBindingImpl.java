/*
 * Binds the list layout with no data variables. viewIds places four views in slots 1 to 4 of a
 * five-slot array whose slot 0 is the root refresh layout, and the constructor casts each slot to
 * its field. The dirty flags only record whether a rebind is pending, and executeBindings merely
 * clears them.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.ViewIds;

public class ListBindingImpl extends ListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();

    /**
     * -1 keeps the binding pending until the first executeBindings.
     */
    public long dirtyFlags = -1;

    static {
        viewIds.put(ViewIds.role_lyt, 1);
        viewIds.put(ViewIds.settingsLayout, 2);
        viewIds.put(ViewIds.tvRoleName, 3);
        viewIds.put(ViewIds.listRightPanel, 4);
    }

    public ListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    public ListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in superclass argument order: 1 left panel, 2 settings layout, 4 right panel, 0
        // refresh layout, 3 text view.
        super(bindingComponent,
                root,
                0,
                (LinearLayout) bindings[1],
                (LinearLayout) bindings[2],
                (LinearLayout) bindings[4],
                (SwipeRefreshLayout) bindings[0],
                (TextView) bindings[3]);

        // Only the root refresh layout has its tag cleared before setRootTag marks root as
        // belonging to this binding.
        this.refreshLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

}
