/*
 * Binds a SwitchComponent to a row holding a title and a switch, and sends clicks back to it. Four
 * observables of the model, visible, enabled, writable and checked, are registered as local fields
 * 0 to 3 and own bits 0x1 to 0x8 of mDirtyFlags, with 0x10 for a new model and 0x20 for a full
 * rebind; executeBindings updates each view only when a bit it depends on is set. Two click
 * listeners, made once in the constructor, carry indexes 1 and 2 that onIndexClicked uses to tell
 * a row click from a switch click, and writable decides whether either view is clickable.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.ble.BindingIds;
import app.device.component.ComponentBase;
import app.device.component.SwitchComponent;
import app.ui.listener2.ClickForwarder;

public class ToggleItemBindingImpl extends ToggleItemBinding implements ClickForwarder.ClickCallback {
        /**
         * Built once; executeBindings attaches it and sets clickability from the writable flag.
         */
        @Nullable
        public final View.OnClickListener rowClickListener;
        @Nullable
        public final View.OnClickListener switchClickListener;

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final SwitchCompat toggleSwitch;
    @NonNull
    public final LinearLayout rowLayout;
    @NonNull
    public final TextView titleText;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x20.
     */
    public long mDirtyFlags = -1L;

    public ToggleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ToggleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed fields: visible 0, enabled 1, writable 2, checked 3, matching the cases of
        // onFieldChange.
        super(bindingComponent, root, 4
        );
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.toggleSwitch = (SwitchCompat) bindings[3];
        this.toggleSwitch.setTag(null);
        this.rowLayout = (LinearLayout) bindings[1];
        this.rowLayout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        rowClickListener = new ClickForwarder(this, 1);
        switchClickListener = new ClickForwarder(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone matches every mask in executeBindings, so each view is refreshed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            // Any other id returns false, telling the caller this layout has no such variable; a
            // value of another type fails the cast.
            setViewModel((SwitchComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SwitchComponent ViewModel) {
        // Raises 0x10 so every model-dependent branch reruns, notifies observers of the viewModel
        // property, then schedules a rebind.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onWritableChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onCheckedChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * This handler and the three below differ only in the bit they raise; each reacts only to a
     * whole-object notification and returns false otherwise.
     */
    public final boolean onVisibilityChanged(ObservableBoolean VisibilityObj, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onEnabledChanged(ObservableBoolean EnabledObj, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onWritableChanged(ObservableBoolean WritableObj, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onCheckedChanged(ObservableBoolean CheckedObj, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onIndexClicked(int index, View view) {
        switch(index) {
            case 1: {
                // A row click goes to the model's onClick through its base type; with no model set
                // the click does nothing.
                ComponentBase viewModelCasted = mViewModel;
                if (viewModelCasted != null) {
                    viewModelCasted.onClick();
                }
                break;
            }
            case 2: {
                SwitchComponent viewModel = mViewModel;
                if (viewModel != null) {
                    // read isChecked from the clicked switch
                    CompoundButton button = (SwitchCompat) view;
                    if (button != null) {
                        viewModel.setChecked(button.isChecked());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared in one locked step, so changes arriving mid-pass raise fresh
        // bits and cause another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int javaLangIntViewModelVisibility = 0;
        boolean javaLangBooleanViewModelVisibility = false;
        boolean javaLangBooleanViewModelEnabled = false;
        boolean javaLangBooleanViewModelWritableBoolean0 = false;
        boolean viewModelCheckedBoolean = false;
        String viewModelLabel = null;
        ObservableBoolean viewModelVisibility = null;
        ObservableBoolean viewModelEnabled = null;
        ObservableBoolean viewModelWritable1 = null;
        ObservableBoolean viewModelChecked = null;
        SwitchComponent viewModel = this.mViewModel;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is visibility, new model or full rebind; registering field 0 again, even with
            // null, ties it to the current model's observable.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisibility = viewModel.visible;
                    }
                    updateRegistration(0, viewModelVisibility);


                    if (viewModelVisibility != null) {
                        // read viewModel.visible.get()
                        javaLangBooleanViewModelVisibility = viewModelVisibility.get();
                    }
                if((dirtyFlags & 0x31L) != 0) {
                    if(javaLangBooleanViewModelVisibility) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
                    // read viewModel.visible.get() ? View.VISIBLE : View.GONE
                    javaLangIntViewModelVisibility = ((javaLangBooleanViewModelVisibility) ? (View.VISIBLE) : (View.GONE));
            }

            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.enabled;
                    }
                    updateRegistration(1, viewModelEnabled);


                    if (viewModelEnabled != null) {
                        // read viewModel.enabled.get()
                        javaLangBooleanViewModelEnabled = viewModelEnabled.get();
                    }
            }

            // Writable (0x34) only feeds the click setup below.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.writable
                        viewModelWritable1 = viewModel.writable;
                    }
                    updateRegistration(2, viewModelWritable1);


                    if (viewModelWritable1 != null) {
                        // read viewModel.writable.get()
                        javaLangBooleanViewModelWritableBoolean0 = viewModelWritable1.get();
                    }
            }

            // The label is a plain field, so only a new model or a full rebind (0x30) rereads it.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.label
                        viewModelLabel = viewModel.label;
                    }
            }

            // Example: the checked observable fires alone, giving 0x8; of the masks only 0x38 and
            // 0x3f include it, so just the checked state is reread and applied.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.checked
                        viewModelChecked = viewModel.checked;
                    }
                    updateRegistration(3, viewModelChecked);


                    if (viewModelChecked != null) {
                        // read viewModel.checked.get()
                        viewModelCheckedBoolean = viewModelChecked.get();
                    }
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.container.setVisibility(javaLangIntViewModelVisibility);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Enabled is applied to the row, the title and the switch together so they never
            // disagree.
            this.rowLayout.setEnabled(javaLangBooleanViewModelEnabled);
            this.titleText.setEnabled(javaLangBooleanViewModelEnabled);
            this.toggleSwitch.setEnabled(javaLangBooleanViewModelEnabled);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The listeners stay attached; writable false only makes the row and switch
            // unclickable, so touches no longer trigger them.
            ViewBindingAdapter.setOnClick(this.rowLayout, this.rowClickListener, javaLangBooleanViewModelWritableBoolean0);
            ViewBindingAdapter.setOnClick(this.toggleSwitch, switchClickListener, javaLangBooleanViewModelWritableBoolean0);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelLabel);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // The library adapter changes the switch only when the value differs, so pushing back
            // the state the user just set does nothing.
            CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, viewModelCheckedBoolean);
        }
    }
}
