/*
 * Binds a row to a LabelledComponent: a label, two plain flags that show or hide a left and a
 * right icon, and three ObservableBoolean values that control the row's visibility, its enabled
 * state and whether it can be clicked. Each observable is registered under a local id (0 visible,
 * 1 enabled, 2 writable), and its change sets bit 0x1, 0x2 or 0x4. setModel sets 0x8 and
 * invalidateAll sets 0x10. executeBindings groups these bits into masks, so only views tied to a
 * changed input are written. A click on the content layout goes through a ClickForwarder to
 * onIndexClicked, which calls the model's onClick.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextWithIconLayoutBinding extends IconTextBinding implements app.ui.listener2.ClickForwarder.ClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener clickListener;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The model arrives under the viewModel id, not a model id; any other id is refused with
        // false.
        if (app.ble.BindingIds.viewModel == variableId) {
            setModel((app.device.component.LabelledComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable app.device.component.LabelledComponent Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x8 is part of every mask in executeBindings, so a new model refreshes all views and
            // registers all three observables again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(app.ble.BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.device.component.LabelledComponent field = mModel;
        java.lang.String modelLabel = null;
        int frameLayoutVisibility = 0;
        int iconLeftVisibility = 0;
        int iconRightVisibility = 0;
        boolean modelEnabledGet = false;
        boolean modelWritableGet = false;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: a null model, or a null visible field, reads as false, which makes the
            // whole row (frameLayout) GONE.
            if ((dirtyFlags & 0x19L) != 0) {
                androidx.databinding.ObservableBoolean modelVisible = null;
                if (field != null) {
                    // read model.visible
                    modelVisible = field.visible;
                }
                // Local id 0 now follows the current visible object, so its later changes reach
                // onPrimaryFlagChanged.
                updateRegistration(0, modelVisible);
                boolean modelVisibleGet = false;
                if (modelVisible != null) {
                    // read model.visible.get()
                    modelVisibleGet = modelVisible.get();
                }
                if((dirtyFlags & 0x19L) != 0) {
                    if(modelVisibleGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                frameLayoutVisibility = modelVisibleGet ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.databinding.ObservableBoolean modelEnabled = null;
                if (field != null) {
                    // read model.enabled
                    modelEnabled = field.enabled;
                }
                // Enabled uses local id 1; with no model it stays false, which disables both
                // contentLayout and label.
                updateRegistration(1, modelEnabled);
                if (modelEnabled != null) {
                    // read model.enabled.get()
                    modelEnabledGet = modelEnabled.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.databinding.ObservableBoolean modelWritable = null;
                if (field != null) {
                    // read model.writable
                    modelWritable = field.writable;
                }
                // Writable uses local id 2, and its value decides further down whether the row
                // takes clicks.
                updateRegistration(2, modelWritable);
                if (modelWritable != null) {
                    // read model.writable.get()
                    modelWritableGet = modelWritable.get();
                }
            }
            // Mask 0x18 has no observable bit: the label and the two has-text flags are plain
            // fields read only after setModel or invalidateAll, so changing them in place does not
            // update the row.
            if ((dirtyFlags & 0x18L) != 0) {
                boolean modelHasPrimaryText = false;
                boolean modelHasSecondaryText = false;
                if (field != null) {
                    // read model.hasPrimaryText
                    modelHasPrimaryText = field.hasPrimaryText;
                    // read model.label
                    modelLabel = field.label;
                    // read model.hasSecondaryText
                    modelHasSecondaryText = field.hasSecondaryText;
                }
                if ((dirtyFlags & 0x18L) != 0) {
                    if(modelHasPrimaryText) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x18L) != 0) {
                    if(modelHasSecondaryText) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read (model.hasSecondaryText) ? (android.view.View.VISIBLE) : (android.view.View.GONE)
                iconRightVisibility = modelHasSecondaryText ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read (model.hasPrimaryText) ? (android.view.View.VISIBLE) : (android.view.View.GONE)
                iconLeftVisibility = modelHasPrimaryText ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }
        // hasPrimaryText shows iconLeft and hasSecondaryText shows iconRight; for example true and
        // false give VISIBLE and GONE.
        if ((dirtyFlags & 0x18L) != 0) {
            this.iconLeft.setVisibility(iconLeftVisibility);
            this.iconRight.setVisibility(iconRightVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, modelLabel);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.frameLayout.setVisibility(frameLayoutVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Enabled is applied to the container and the label together, so both change state as
            // one.
            this.contentLayout.setEnabled(modelEnabledGet);
            this.label.setEnabled(modelEnabledGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // the row is only clickable while the model is writable
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.contentLayout, clickListener, modelWritableGet);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    public TextWithIconLayoutBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public TextWithIconLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable ids, one for each updateRegistration call in
        // executeBindings.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.iconLeft.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.iconRight.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new app.ui.listener2.ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 passes every mask, so the next pass reads all fields again and renews all
                // registrations.
                mDirtyFlags = 0x10L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateRegistration calls: 0 visible, 1 enabled, 2 writable; any other id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onPrimaryFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onSecondFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onThirdFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x4 re-runs only the click-enable step for contentLayout.
     */
    public final boolean onThirdFlagChanged(androidx.databinding.ObservableBoolean ThirdFlag, int fieldId) {
        if (fieldId == app.ble.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 re-applies setEnabled on the container and the label.
     */
    public final boolean onSecondFlagChanged(androidx.databinding.ObservableBoolean SecondFlag, int fieldId) {
        if (fieldId == app.ble.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1 recomputes frameLayout's visibility from the visible flag.
     */
    public final boolean onPrimaryFlagChanged(androidx.databinding.ObservableBoolean PrimaryFlag, int fieldId) {
        if (fieldId == app.ble.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onIndexClicked(int callbackId, android.view.View viewArg) {
        // The model is read at click time; if none is set, the click is ignored.
        app.device.component.ComponentBase field = mModel;
        boolean fieldJavaLangObjectNull = (field) != (null);
        if (fieldJavaLangObjectNull) {
            // model.onClick()
            field.onClick();
        }
    }
}
