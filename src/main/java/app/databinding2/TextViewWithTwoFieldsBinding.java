/*
 * Binds a PairedNumericComponent to a summary row. The primary display and its unit go to the
 * title, the secondary display and its second unit to the subtitle, and the label to the detail
 * view. The enabled, visible and writable observables set the enabled state, row visibility and
 * clickability. setSummary and the observable callbacks only set bits in mDirtyFlags and request a
 * rebind; executeBindings then reads just the summary parts those bits name and updates the
 * affected views. The five observables are registered under local field ids 0 to 4, so their
 * changes return through onFieldChange, and a primary display of "NA" puts "NA" in both title and
 * subtitle.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import device.config.UiItem;
import app.device.component.ComponentBase;
import app.device.component.PairedNumericComponent;
import app.ble.BindingIds;
import app.ui.listener2.ClickForwarder;

public class TextViewWithTwoFieldsBinding extends ItemSummaryBinding implements ClickForwarder.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is located by id; all five slots come from the layout's bound views.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final FrameLayout container3;
    // listeners
    @Nullable
    public final View.OnClickListener clickListener;
    // dirty flag
    public long mDirtyFlags = -1L;

    public TextViewWithTwoFieldsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public TextViewWithTwoFieldsBinding(DataBindingComponent bindingComponent, View root,
                                         Object[] bindings) {
        // Slot 3 is the title, 1 the container, 4 the subtitle and 2 the detail view. Local field
        // count 5 matches the five observables registered in executeBindings.
        super(bindingComponent, root, 5
                , (TextView) bindings[3]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[2]);
        this.title.setTag(null);
        this.container.setTag(null);
        // Slot 0 is the root FrameLayout, whose visibility follows summary.visible.
        this.container3 = (FrameLayout) bindings[0];
        this.container3.setTag(null);
        this.subtitle.setTag(null);
        this.detail.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickForwarder(this, 1);
        // The single click forwarder above uses source id 1. It is attached only to the container,
        // during passes with the writable bit, and the container is clickable only while
        // summary.writable is true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every input mask in executeBindings includes 0x40, so the pending pass
                // recomputes all text, enabled state, visibility and clickability.
                mDirtyFlags = 0x40L;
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
        // The summary arrives under the BindingIds.viewModel id; any other id returns false.
        if (BindingIds.viewModel == variableId) {
            // A value that is not a PairedNumericComponent fails the cast; null clears the
            // summary.
            setSummary((PairedNumericComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSummary(@Nullable PairedNumericComponent Summary) {
        this.summary = Summary;
        synchronized(this) {
            // Bit 0x20 makes the next pass re-read every part of the summary and register its
            // observables again.
            mDirtyFlags |= 0x20L;
        }
        // The change is announced under the viewModel id, the same id that setVariable accepts.
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case follows the id passed to updateRegistration: 0 is secondaryDisplay, 1
        // primaryDisplay, 2 enabled, 3 visible and 4 writable.
        switch (localFieldId) {
            case 0 :
                return onPrefixChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 2 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onVisibilityChanged((ObservableBoolean) object, fieldId);
            case 4 :
                return onClickableChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onPrefixChanged(ObservableField<String> summarySecondaryDisplay, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x1 only rebuilds the subtitle (mask 0x63); the title mask 0x62 leaves
                    // it out.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onTitleChanged(ObservableField<String> summaryPrimaryDisplay, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x2 rebuilds both title and subtitle, because the "NA" test on the
                    // primary display decides both of them.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onEnabledChanged(ObservableBoolean summaryEnabled, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x4 drives setEnabled on the title, subtitle and detail views.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onVisibilityChanged(ObservableBoolean summaryVisible, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x8 drives the root's VISIBLE or GONE state.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onClickableChanged(ObservableBoolean summaryWritable, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x10 re-applies the click listener with the new clickable value.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock; a change made during the pass sets fresh bits
        // and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String summaryPrimaryDisplayGet = null;
        java.lang.String summaryInfoUnit = null;
        java.lang.String summaryInfoSecondaryUnit = null;
        java.lang.String summarySecondaryDisplayGet = null;
        java.lang.String summarySecondaryDisplayGetSpace = null;
        androidx.databinding.ObservableField<java.lang.String> summaryPrimaryDisplay = null;
        androidx.databinding.ObservableField<java.lang.String> summarySecondaryDisplay = null;
        boolean summaryEnabledGet = false;
        // The summary is read once, so every step of this pass uses the same instance.
        PairedNumericComponent summary = this.summary;
        int summaryVisibilityValue = 0;
        boolean summaryVisibleGet = false;
        java.lang.String primaryDisplayText = null;
        java.lang.String summaryPrimaryDisplayGetNa = null;
        boolean summaryPrimaryDisplayGetEqualsNa = false;
        boolean summaryWritableGet = false;
        androidx.databinding.ObservableBoolean summaryWritable = null;
        UiItem summaryInfo = null;
        androidx.databinding.ObservableBoolean summaryEnabled = null;
        androidx.databinding.ObservableBoolean summaryVisible = null;
        java.lang.String subtitleDisplayText = null;
        java.lang.String summaryLabel = null;


        // 0x7f is any stored bit. Bits from 0x80 upward are set only on the local copy, to route
        // the text steps below.
        if ((dirtyFlags & 0x7fL) != 0) {


                // 0x63 covers primary, secondary, summary and full rebind, so primaryDisplay is
                // read whenever either text might change.
                if ((dirtyFlags & 0x63L) != 0) {
                        if (summary != null) {
                            // read summary.primaryDisplay
                            summaryPrimaryDisplay = summary.primaryDisplay;
                        }
                        updateRegistration(1, summaryPrimaryDisplay);


                        if (summaryPrimaryDisplay != null) {
                            // read summary.primaryDisplay.get()
                            summaryPrimaryDisplayGet = summaryPrimaryDisplay.get();
                        }


                        // read summary.primaryDisplay.get().equals("NA")
                        summaryPrimaryDisplayGetEqualsNa = (summaryPrimaryDisplayGet) != null ? (summaryPrimaryDisplayGet).equals("NA") : false;
                        // A null primary display counts as not "NA". The 0x80/0x100 pair decides
                        // the subtitle and is set on any 0x63 change. The 0x200/0x400 pair decides
                        // the title and is set only under 0x62, so a secondary-only change never
                        // reaches the title path.
                        if((dirtyFlags & 0x63L) != 0) {
                            if(summaryPrimaryDisplayGetEqualsNa) {
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                            }
                        }
                        if((dirtyFlags & 0x62L) != 0) {
                            if(summaryPrimaryDisplayGetEqualsNa) {
                                    dirtyFlags |= 0x400L;
                            }
                            else {
                                    dirtyFlags |= 0x200L;
                            }
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                        if (summary != null) {
                            // read summary.enabled
                            summaryEnabled = summary.enabled;
                        }
                        updateRegistration(2, summaryEnabled);


                        if (summaryEnabled != null) {
                            // read summary.enabled.get()
                            summaryEnabledGet = summaryEnabled.get();
                        }
                }
                // A visible value of true gives VISIBLE. False or a missing observable gives GONE,
                // which removes the row from layout.
                if ((dirtyFlags & 0x68L) != 0) {
                        if (summary != null) {
                            // read summary.visible
                            summaryVisible = summary.visible;
                        }
                        updateRegistration(3, summaryVisible);


                        if (summaryVisible != null) {
                            // read summary.visible.get()
                            summaryVisibleGet = summaryVisible.get();
                        }
                        if((dirtyFlags & 0x68L) != 0) {
                            if(summaryVisibleGet) {
                                    dirtyFlags |= 0x1000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                            }
                        }


                        // read summary.visible.get() ? View.VISIBLE : View.GONE
                        summaryVisibilityValue = ((summaryVisibleGet) ? (View.VISIBLE) : (View.GONE));
                }
                if ((dirtyFlags & 0x70L) != 0) {
                        if (summary != null) {
                            // read summary.writable
                            summaryWritable = summary.writable;
                        }
                        updateRegistration(4, summaryWritable);


                        if (summaryWritable != null) {
                            // read summary.writable.get()
                            summaryWritableGet = summaryWritable.get();
                        }
                }
                // The label is a plain field, not an observable, so a new label shows only after
                // setSummary or invalidateAll (mask 0x60).
                if ((dirtyFlags & 0x60L) != 0) {
                        if (summary != null) {
                            // read summary.label
                            summaryLabel = summary.label;
                        }
                }
        }
        // Reached only when the primary display is not "NA". The secondary display is then read
        // and registered under id 0, and "3.1" becomes "3.1 ".
        if ((dirtyFlags & 0x80L) != 0) {
                if (summary != null) {
                    // read summary.secondaryDisplay
                    summarySecondaryDisplay = summary.secondaryDisplay;
                }
                updateRegistration(0, summarySecondaryDisplay);


                if (summarySecondaryDisplay != null) {
                    // read summary.secondaryDisplay.get()
                    summarySecondaryDisplayGet = summarySecondaryDisplay.get();
                }
                // read (summary.secondaryDisplay.get()) + (" ")
                summarySecondaryDisplayGetSpace = (summarySecondaryDisplayGet) + (" ");
        }
        // summary.info is read when either text is not "NA"; its unit serves the title and its
        // unit1 serves the subtitle.
        if ((dirtyFlags & 0x280L) != 0) {

                if (summary != null) {
                    // read summary.info
                    summaryInfo = summary.info;
                }
                if ((dirtyFlags & 0x200L) != 0) {
                    if (summaryInfo != null) {
                        // read summary.info.unit
                        summaryInfoUnit = summaryInfo.unit;
                    }
                }
                // Example: secondary "3.1" with unit1 "A" gives "3.1 A".
                if ((dirtyFlags & 0x80L) != 0) {
                    if (summaryInfo != null) {
                        // read summary.info.secondaryUnit
                        summaryInfoSecondaryUnit = summaryInfo.unit1;
                    }
                    // read ((summary.secondaryDisplay.get()) + (" ")) + (summary.info.secondaryUnit)
                    subtitleDisplayText = (summarySecondaryDisplayGetSpace) + (summaryInfoSecondaryUnit);
                }
        }

        // Example: primary "12.5" with unit "kWh" gives "12.5 kWh". Java string concatenation
        // writes a null display value or unit as the text "null".
        if ((dirtyFlags & 0x200L) != 0) {
                // read ((summary.primaryDisplay.get()) + (" ")) + (summary.info.unit)
                primaryDisplayText = ((summaryPrimaryDisplayGet) + (" ")) + (summaryInfoUnit);
        }

        // A primary display of "NA" forces "NA" into the subtitle whatever the secondary value is;
        // otherwise the text built above stays.
        if ((dirtyFlags & 0x63L) != 0) {
                // read summary.primaryDisplay.get().equals("NA") ? "NA" : (summary.secondaryDisplay.get()) + (" ") + (summary.info.secondaryUnit)
                subtitleDisplayText = ((summaryPrimaryDisplayGetEqualsNa) ? ("NA") : (subtitleDisplayText));
        }
        // The title follows the same rule: "NA" stays "NA" without a unit, and any other value
        // gets its unit appended.
        if ((dirtyFlags & 0x62L) != 0) {
                // read summary.primaryDisplay.get().equals("NA") ? "NA" : (summary.primaryDisplay.get()) + (" ") + (summary.info.unit)
                summaryPrimaryDisplayGetNa = ((summaryPrimaryDisplayGetEqualsNa) ? ("NA") : (primaryDisplayText));
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.title.setEnabled(summaryEnabledGet);
            this.subtitle.setEnabled(summaryEnabledGet);
            this.detail.setEnabled(summaryEnabledGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.title, summaryPrimaryDisplayGetNa);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // ViewBindingAdapter.setOnClick sets the listener and then applies the clickable flag,
            // so a non-writable summary leaves the container unclickable.
            ViewBindingAdapter.setOnClick(this.container, clickListener, summaryWritableGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // The root FrameLayout is shown or hidden, not the inner container.
            this.container3.setVisibility(summaryVisibilityValue);
        }
        if ((dirtyFlags & 0x63L) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, subtitleDisplayText);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.detail, summaryLabel);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onIndexClicked(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        ComponentBase summary = this.summary;

        // sourceId is not consulted because only one forwarder exists; a click while no summary is
        // set does nothing.
        boolean summaryNotNull = summary != null;



        if(summaryNotNull) {
            summary.onClick();
        }
    }
    /* flag mapping
        flag 0 (0x1L): summary.secondaryDisplay
        flag 1 (0x2L): summary.primaryDisplay
        flag 2 (0x4L): summary.enabled
        flag 3 (0x8L): summary.visible
        flag 4 (0x10L): summary.writable
        flag 5 (0x20L): summary
        flag 6 (0x40L): null
        flag 7 (0x80L): summary.primaryDisplay.get().equals("NA") is false (subtitle)
        flag 8 (0x100L): summary.primaryDisplay.get().equals("NA") is true (subtitle)
        flag 9 (0x200L): summary.primaryDisplay.get().equals("NA") is false (title)
        flag 10 (0x400L): summary.primaryDisplay.get().equals("NA") is true (title)
        flag 11 (0x800L): summary.visible.get() is false
        flag 12 (0x1000L): summary.visible.get() is true
    flag mapping end*/
}
