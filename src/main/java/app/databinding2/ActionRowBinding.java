/*
 * Binds a row layout to a FileListModel: the constructor maps the root LinearLayout and a label
 * TextView, executeBindings attaches a ClickForwarder to the label, and the constructor requests a
 * first rebind. Dirty bits in mDirtyFlags, guarded by synchronized (this), record pending work. A
 * label click calls goBack on whatever model is set at that moment.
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

import app.ble.BindingIds;
import app.inverter.log.FileListModel;
import app.ui.listener2.ClickForwarder;

public class ActionRowBinding extends SimpleBinding implements ClickForwarder.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final LinearLayout mRowLayout;
    @Nullable
    public final View.OnClickListener mRowClickListener;
    @NonNull
    public final TextView mLabelText;
    /**
     * Bit 1 marks a model change and bit 2 a full invalidation; the constructor's invalidateAll
     * replaces the -1 start value with 2.
     */
    public long mDirtyFlags = -1L;

    public ActionRowBinding(@Nullable DataBindingComponent param1, @NonNull View param2) {
        // Asks data binding for 2 views under the root; the three-argument constructor casts slot
        // 0 as the row and slot 1 as the label.
        this(param1, param2, ViewDataBinding.mapBindings(param1, param2, 2, sIncludes, sViewsWithIds));
    }

    /**
     * @param param1 bindingComponent
     * @param param2 root
     * @param param3 bindings
     */
    public ActionRowBinding(DataBindingComponent param1, View param2, Object[] param3) {
        super(param1, param2, 0);

        this.mDirtyFlags = -1L;
        mRowLayout = (LinearLayout) param3[0];
        mRowLayout.setTag(null);
        mLabelText = (TextView) param3[1];
        mLabelText.setTag(null);

        setRootTag(param2);
        // listeners
        mRowClickListener = new ClickForwarder(this, 1);

        invalidateAll();
    }

    /**
     * The forwarder is built with index 1, and since it is the only click source here the index is
     * not checked.
     */
    @Override
    public final void onIndexClicked(int index, View view) {

        FileListModel model = this.model;
        boolean hasModel = (model != null) ? true : false;
        if (hasModel) {
            model.goBack();
        }
    }

    // binding methods
    @Override
    public void setModel(@Nullable FileListModel model) {
        this.model = model;

        // data has changed
        // re-bind
        synchronized (this) {
            // OR keeps a pending invalidation bit; the lock pairs with the read-and-clear in
            // executeBindings so changes made during a pass are not lost.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingIds.model);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Only bit 2 attaches the listener; a model change alone needs no view work because the
        // handler looks the model up on each click.
        if ((dirtyFlags & 2) != 0) {
            // UI listener targets
            mLabelText.setOnClickListener(mRowClickListener);
        }
    }

    /**
     * @return true if rebinding is needed
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        super.requestRebind();
    }

    // this layout observes no fields
    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {

        return false;
    }

    /**
     * @param variableId attribute identifier
     * @param variable   value
     * @return whether the variable was set
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        if (BindingIds.model == variableId) {
            setModel((FileListModel) variable);
        } else {

            variableSet = false;
        }
        return variableSet;
    }
}
