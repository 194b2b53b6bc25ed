/*
 * Binds one ExportJob to a row that has a title, a subtitle, a check box and a clickable
 * container. Setters and the observable callback only set bits in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and updates only the views whose inputs
 * changed. A click on the container goes through a ClickForwarder with index 1 to onIndexClicked,
 * which toggles the job.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.inverter.log.DataExportViewModel.ExportJob;
import app.ble.BindingIds;
import app.ui.listener2.ClickForwarder;

public class CheckItemBindingImpl extends CheckItemBinding implements ClickForwarder.ClickCallback {
    // Included layouts
    @Nullable
    public final static ViewDataBinding.IncludedLayouts sIncludes = null;
    
    // Views with Ids
    @Nullable
    public final static SparseIntArray sViewsWithIds = null;
    
    /**
     * Bit 0x1 means the job's enabled flag changed, 0x2 means a new job was set and 0x4 means a
     * full refresh. The field holds all ones until the constructor's invalidateAll replaces it,
     * and it is read and written under this object's lock.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final CheckBox checkBox;
    @Nullable
    public final View.OnClickListener onClickListener;

    public CheckItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public CheckItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable slot, slot 0, which tracks the job's enabled flag.
        super(bindingComponent, root, 1
            );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.checkBox = (CheckBox) bindings[3];
        this.checkBox.setTag(null);
        setRootTag(root);
        // listeners
        this.onClickListener = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so earlier pending bits are dropped; 0x4 on its
                // own still passes every mask in executeBindings.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingIds.EXPORT_VIEW_MODEL == variableId) {
            // Any other id returns false, so the caller knows the value was not taken.
            setViewModel((ExportJob) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ExportJob viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // The views change on the next rebind pass, not here.
        notifyPropertyChanged(BindingIds.EXPORT_VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelEnabledChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onViewModelEnabledChanged(ObservableBoolean ViewModelEnabled, int fieldId) {
        // Only a whole-value change marks the row dirty; any other field id returns false and
        // leaves the flags unchanged.
        if (fieldId == BindingIds.ALL) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelFileLabel = null;
        boolean viewModelEnabled = false;
        String viewModelFileLabelMetodoNomeCsv = null;
        String viewModelLabel = null;
        ObservableBoolean viewModelEnabled1 = null;

        ExportJob viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.enabled
                viewModelEnabled1 = viewModel.getEnabled();
            }
            // Points observed slot 0 at the current job's enabled flag. With no job it registers
            // null, so the previous flag is no longer watched.
            updateRegistration(0, viewModelEnabled1);


            if (viewModelEnabled1 != null) {
                // read viewModel.enabled.get()
                viewModelEnabled = viewModelEnabled1.get();
            }
        // The labels are re-read only for a new job or a full refresh, so an enabled-only change
        // (0x1) leaves both texts alone.
        if ((dirtyFlags & 0x6L) != 0) {
                if (viewModel != null) {
                    // read viewModel.fileLabel
                    viewModelFileLabel = viewModel.getFileLabel();
                    // read viewModel.label
                    viewModelLabel = viewModel.getLabel();
                }


                // read (viewModel.fileLabel) + (".csv")
                viewModelFileLabelMetodoNomeCsv = (viewModelFileLabel) + (".csv");
            }}
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is attached only on a full refresh, which the constructor triggers, so
            // it is set on the first pass and stays.
            this.container.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelLabel);
            TextViewBindingAdapter.setText(this.subtitleText, viewModelFileLabelMetodoNomeCsv);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no job or no enabled flag, the box is shown unchecked.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, viewModelEnabled);
        }
    }

    @Override
    public final void onIndexClicked(int sourceView, View callbackArg_0) {
        // localize variables for thread safety
        ExportJob viewModel = this.viewModel;
        if (viewModel != null) {
            // With no job bound, a click does nothing.
            viewModel.toggle();
        }
    }
}
