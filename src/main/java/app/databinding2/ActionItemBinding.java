/*
 * Binds a numeric component to an item row: its label fills the title, and its primary display
 * value plus unit, or just "NA", fills the subtitle. Its enabled flag enables the row and both
 * texts, its visible flag shows or hides the whole frame, and its writable flag decides whether a
 * tap reaches the component. Setters and field-change callbacks only mark bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock, re-registers
 * the four observable fields, and updates only the views whose inputs were marked. Taps go through
 * the click forwarder to onIndexClicked, which calls the component's onClick.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.ble.BindingIds;
import app.device.component.ComponentBase;
import app.device.component.NumericComponent;
import app.ui.listener2.ClickForwarder;
import device.config.UiItem;

/**
 * Implements the forwarder's callback so the shared clickListener can route taps on the row back
 * to this binding.
 */
public  class ActionItemBinding extends BaseItemBinding implements ClickForwarder.ClickCallback{

    /**
     * Both tables are passed to mapBindings as null, so it gets no included layouts and no
     * id-to-index table and finds the four views by their tags.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    /**
     * Created once in the constructor and reattached whenever the writable flag is rebound, so it
     * stays the same instance for the binding's lifetime.
     */
    @Nullable
    public final android.view.View.OnClickListener clickListener;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView titleText;

    // one bit per observed field, variable and derived condition that needs rebinding
    public long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    /**
     * Maps the four tagged views of root into an array with indices 0 to 3 and hands it to the
     * main constructor.
     */
    public ActionItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ActionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 4 as the number of observable slots, matching the four cases in onFieldChange and
        // the four updateRegistration ids used in executeBindings.
        super(bindingComponent, root, 4);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        // Each tag is cleared once its view has been looked up by mapBindings.
        this.contentLayout.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Index 1 is handed to the forwarder; onIndexClicked does not read the index it receives.
        clickListener = new ClickForwarder(this, 1);
        // Replaces the initial all-ones flags with the invalidate-all bit and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x20 alone is enough because every mask checked in
                // executeBindings (0x31, 0x32, 0x34, 0x38, 0x30) includes it, so every view is
                // rebound.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts as pending, including the initial -1 before the
            // constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the component variable is accepted, and the cast throws ClassCastException if the
        // object is not a NumericComponent; other ids return false without touching any state.
        if (BindingIds.component == variableId) {
            setViewModel((NumericComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NumericComponent ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in every mask in executeBindings, so a new component rebinds all views
            // and moves all four listener slots to its fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingIds.component);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 primaryDisplay, 1 enabled, 2
        // visible, 3 writable; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onSubtitleEnabledChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onVisibilityChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onClickableChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onTitleChanged(ObservableField<String> ViewModelPrimaryDisplay, int fieldId) {
        // Only a whole-object change (BindingIds._all) marks the bit and returns true to ask for a
        // rebind; any other field id returns false and marks nothing.
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSubtitleEnabledChanged(ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // 0x2 appears only in mask 0x32, so an enabled change rebinds just the enabled
                    // state of the three views.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onVisibilityChanged(ObservableBoolean ViewModelVisible, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // 0x4 appears only in mask 0x34, which covers the frame's visibility.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onClickableChanged(ObservableBoolean ViewModelWritable, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // 0x8 appears only in mask 0x38, which covers the click handler and
                    // clickability.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock, so a change that arrives during binding
            // marks a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every step below works on the same component even if setViewModel runs
        // meanwhile.
        NumericComponent viewModel = mViewModel;
        boolean viewModelPrimaryDisplayNa;
        boolean viewModelEnabled;
        int viewModelVisibleVisibility;
        String viewModelLabel;
        String viewModelPrimaryDisplay;
        boolean viewModelWritable;

        // 0x3f covers the six input bits; derived bits 0x40 and above are only set later in this
        // method, so when none of these is set every value keeps its default.
        if ((dirtyFlags & 0x3fL) != 0) {
                // 0x31 means the primaryDisplay field, the component or invalidate-all has
                // changed.
                if ((dirtyFlags & 0x31L) != 0) {
                    ObservableField<String> viewModelPrimaryDisplay2;
                    if (viewModel != null) {
                        viewModelPrimaryDisplay2 = viewModel.primaryDisplay;
                    }
                    else {
                        viewModelPrimaryDisplay2 = null;
                    }
                    // Moves listener slot 0 to the current field; with a null field the slot is
                    // cleared, so a replaced component no longer triggers this binding.
                    updateRegistration(0, viewModelPrimaryDisplay2);
                    if (viewModelPrimaryDisplay2 != null) {
                        viewModelPrimaryDisplay = viewModelPrimaryDisplay2.get();
                    }
                    else {
                        viewModelPrimaryDisplay = null;
                    }
                    if (viewModelPrimaryDisplay != null) {
                        // The match is exact and case-sensitive, so "na" or " NA" are shown as
                        // ordinary values.
                        viewModelPrimaryDisplayNa = viewModelPrimaryDisplay.equals("NA");
                    }
                    else {
                        viewModelPrimaryDisplayNa = false;
                    }
                    if((dirtyFlags & 0x31L) != 0) {
                        // Records the outcome as derived bit 0x80 (is NA) or 0x40 (not NA); the
                        // subtitle step below reads 0x40.
                        if(viewModelPrimaryDisplayNa) {
                            dirtyFlags |= 0x80L;
                        }
                        else {
                            dirtyFlags |= 0x40L;
                        }
                    }
                }
                else {
                    viewModelPrimaryDisplayNa = false;
                    viewModelPrimaryDisplay = null;
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    ObservableBoolean viewModelEnabled2;
                    if (viewModel != null) {
                        viewModelEnabled2 = viewModel.enabled;
                    }
                    else {
                        viewModelEnabled2 = null;
                    }
                    // Slot 1 now follows the current component's enabled field, or is cleared when
                    // there is none.
                    updateRegistration(1, viewModelEnabled2);
                    if (viewModelEnabled2 != null) {
                        viewModelEnabled = viewModelEnabled2.get();
                    }
                    else {
                        // A missing component or field counts as disabled.
                        viewModelEnabled = false;
                    }
                }
                else {
                    viewModelEnabled = false;
                }
                if ((dirtyFlags & 0x34L) != 0) {
                    ObservableBoolean viewModelVisible;
                    if (viewModel != null) {
                        viewModelVisible = viewModel.visible;
                    }
                    else {
                        viewModelVisible = null;
                    }
                    updateRegistration(2, viewModelVisible);
                    boolean viewModelVisibleGet;
                    if (viewModelVisible != null) {
                        viewModelVisibleGet = viewModelVisible.get();
                    }
                    else {
                        // A missing visible flag is treated as false, which hides the frame.
                        viewModelVisibleGet = false;
                    }
                    if((dirtyFlags & 0x34L) != 0) {
                        if(viewModelVisibleGet) {
                            dirtyFlags |= 0x200L;
                        }
                        else {
                            dirtyFlags |= 0x100L;
                        }
                    }
                        // GONE rather than INVISIBLE, so a hidden item takes no space in its
                        // parent.
                        viewModelVisibleVisibility = ((viewModelVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                else {
                    // VISIBLE here is only a placeholder, because setVisibility runs only under
                    // mask 0x34, which is the branch above.
                    viewModelVisibleVisibility = View.VISIBLE;
                }
                if ((dirtyFlags & 0x38L) != 0) {
                    ObservableBoolean viewModelWritable2;
                    if (viewModel != null) {
                        viewModelWritable2 = viewModel.writable;
                    }
                    else {
                        viewModelWritable2 = null;
                    }
                    // Slot 3 follows the writable field; when it is absent the row is treated as
                    // not writable.
                    updateRegistration(3, viewModelWritable2);
                    if (viewModelWritable2 != null) {
                        viewModelWritable = viewModelWritable2.get();
                    }
                    else {
                        viewModelWritable = false;
                    }
                }
                else {
                    viewModelWritable = false;
                }
                // label is read directly rather than observed, so the title changes only when the
                // component is replaced or everything is invalidated.
                if ((dirtyFlags & 0x30L) != 0 && viewModel != null) {
                    viewModelLabel = viewModel.label;
                }
                else {
                    viewModelLabel = null;
                }
        }
        else {
            viewModelEnabled = false;
            viewModelPrimaryDisplayNa = false;
            viewModelWritable = false;
            viewModelVisibleVisibility = View.VISIBLE;
            viewModelPrimaryDisplay = null;
            viewModelLabel = null;
        }
        // subtitle: the primary display value followed by the unit, or just "NA"
        String viewModelUiItemUnitSpace;
        // 0x40 is set only in the not-NA case above. For example, a primary display of "230" with
        // a unit of "V" gives "230 V".
        if ((dirtyFlags & 0x40L) != 0) {
            UiItem viewModelUiItem;
            if (viewModel != null) {
                viewModelUiItem = viewModel.info;
            }
            else {
                viewModelUiItem = null;
            }
                String viewModelPrimaryDisplaySpace = viewModelPrimaryDisplay + " ";
                viewModelUiItemUnitSpace = viewModelPrimaryDisplaySpace + (viewModelUiItem != null ? viewModelUiItem.unit : null);
        }
        else {
            viewModelUiItemUnitSpace = null;
        }
        long subtitleFlags = dirtyFlags & 0x31L;
        if (subtitleFlags != 0) {
            // NA takes over the subtitle, so a display of "NA" is shown as "NA" with no unit
            // appended.
            if (viewModelPrimaryDisplayNa) {
                viewModelUiItemUnitSpace = "NA";
            }
        }
        else {
            viewModelUiItemUnitSpace = null;
        }

        if ((dirtyFlags & 0x34L) != 0) {
            this.rootLayout.setVisibility(viewModelVisibleVisibility);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The row container and both texts are enabled or disabled together from the same
            // flag.
            this.contentLayout.setEnabled(viewModelEnabled);
            this.subtitleText.setEnabled(viewModelEnabled);
            this.titleText.setEnabled(viewModelEnabled);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // setOnClick attaches the forwarder and makes the row clickable only when writable is
            // true, so a read-only component does not receive taps.
            ViewBindingAdapter.setOnClick(this.contentLayout, this.clickListener, viewModelWritable);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelLabel);
        }
        if (subtitleFlags != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelUiItemUnitSpace);
        }
    }

    @Override
    public final void onIndexClicked(int index, android.view.View callbackArg_0) {
        // Copied to a local so the null check and the call use the same component.
        ComponentBase viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // When no component is bound the tap is dropped.
        if (viewModelJavaLangObjectNull) {

            viewModel.onClick();
        }
    }
}
