/*
 * Binds the card layout with no data variables. The static table maps view ids to slots 1 to 5 of
 * a six-slot bindings array, slot 0 being the root, and the constructor casts each slot into the
 * matching field. With nothing to bind, the dirty flags only track whether a rebind is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ble.ViewIds;

public class CardBindingImpl extends CardBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();

    @NonNull
    public final FrameLayout rootLayout;

    /**
     * Starts at -1 so hasPendingBindings reports true until the first executeBindings clears it.
     */
    public long dirtyFlags = -1;

    static {
        viewIds.put(ViewIds.rlAppVersion, 1);
        viewIds.put(ViewIds.cardIcon, 2);
        viewIds.put(ViewIds.cardContainer, 3);
        viewIds.put(ViewIds.tvAppVersion, 4);
        viewIds.put(ViewIds.cardValue, 5);
    }

    public CardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the views under root and places each at its slot; 6 is the slot count,
        // one more than the highest slot in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewIds));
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

    public CardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in superclass argument order, not slot order: slot 3 is the container
        // and slot 1 the content layout.
        super(bindingComponent,
                root,
                0,
                (LinearLayout) bindings[3],
                (ImageView) bindings[2],
                (ImageView) bindings[5],
                (RelativeLayout) bindings[1],
                (TextView) bindings[4]);

        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled without storing anything.
        return true;
    }

}
