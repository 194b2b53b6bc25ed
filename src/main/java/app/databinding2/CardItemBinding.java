/*
 * Binds a TextComponent view model to a card. The frame is shown or hidden from vm.visible, and
 * the title and subtitle text views show vm.label and vm.display. vm.enabled enables the inner
 * layout and both texts, and vm.writable decides whether the inner layout takes clicks. Setters
 * and observable callbacks only OR bits into dirtyFlags under the instance lock and request a
 * rebind; executeBindings later takes and clears the bits and updates just the views whose masks
 * they hit. Bits 0x1, 0x2, 0x4 and 0x8 mark the four observable fields, 0x10 a new view model and
 * 0x20 a full invalidation, and those last two refresh everything.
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

import app.ble.BindingIds;
import app.ui.listener2.ClickForwarder;
import app.device.component.TextComponent;

/**
 * Implements ClickCallback so the ClickForwarder built in the constructor has this binding to call
 * back into through onIndexClicked.
 */
public class CardItemBinding extends ItemBinding implements ClickForwarder.ClickCallback {

    /**
     * No included layouts and no id-only views, so mapBindings finds all four views through their
     * binding tags alone.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @Nullable
    public final android.view.View.OnClickListener clickListener;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows it to 0x20; it is read and written only under synchronized(this).
     */
    public long dirtyFlags = -1;

    public CardItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the tagged views of the root into an array ordered frame, inner layout, title,
        // subtitle, which the other constructor casts by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public CardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4);
        this.frameLayout = (FrameLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find the view; the same is done for each
        // view below.
        this.frameLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[3];
        this.subtitleView.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickForwarder(this, 1);
        // Schedules the first full bind; until executeBindings runs, the views show nothing from a
        // view model.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit, including the initial -1, means a rebind is owed; only executeBindings
            // resets it to zero.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping finer bits, because 0x20 is part of every mask in
            // executeBindings and already forces every view update.
            dirtyFlags = 0x20;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false so the caller knows the
        // variable is not for this layout, and a value that is not a TextComponent makes the cast
        // throw.
        if (BindingIds.viewModel == variableId) {
            setViewModel((TextComponent) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void onIndexClicked(int id, View view) {
        TextComponent vm = viewModel;
        boolean vmNotNull = (vm != null);
        // A click with no view model is dropped.
        if (vmNotNull) {
            vm.onClick();
        }
    }

    @Override
    public void setViewModel(@Nullable TextComponent viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x10 is in every mask, so a new or null view model rebinds all views and moves the
            // four observable registrations to the new model's fields.
            dirtyFlags |= 0x10;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 visible, 1
        // display, 2 enabled, 3 writable; any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onVisibleChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 2:
                return onEnabledChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onWritableChanged((ObservableBoolean) object, fieldId);
        }

        return false;
    }

    public final boolean onVisibleChanged(ObservableBoolean object, int fieldId) {
        // Only a whole-object change (_all) marks bit 0x1; returning true lets the base class
        // schedule a rebind, while false leaves the binding untouched.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    public final boolean onTitleChanged(ObservableField<String> object, int fieldId) {
        // Bit 0x2 later reruns only the display read and the subtitle update.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    public final boolean onEnabledChanged(ObservableBoolean object, int fieldId) {
        // Bit 0x4 reruns only the enabled read and the three setEnabled calls.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    public final boolean onWritableChanged(ObservableBoolean object, int fieldId) {
        // Bit 0x8 reruns only the writable read and the click setup of the inner layout.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        int localLocalVMVisibilityViewGONEViewVISIBLE = 0;
        boolean localLocalVMEnabled = false;
        boolean localLocalVMWritable = false;
        java.lang.String localLocalVMDisplayStringNullable = null;
        java.lang.String localLocalVMLabelStringNullable = null;
        long dirtyFlags_ = 0;
        synchronized (this) {
            // Takes the pending bits and clears them in one locked step, so a change flagged while
            // the views are being updated lands in the next pass instead of being lost.
            dirtyFlags_ = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so every block below works from the same view model even if setViewModel runs
        // meanwhile.
        TextComponent vm = viewModel;

        if ((dirtyFlags_ & 0x3f) != 0) {


            // Example: after only vm.visible changes, dirtyFlags_ is 0x1, so this block and the
            // frame visibility update run while the other reads are skipped.
            if ((dirtyFlags_ & 0x31) != 0) {
                    // read vm.visible
                    ObservableBoolean localVMVisibility;
                    if (vm != null) {
                        localVMVisibility = vm.visible;
                    } else {
                        localVMVisibility = null;
                    }
                    // Points slot 0 at the current model's field, or clears it when the model or
                    // field is null, so later changes come back through onFieldChange case 0.
                    updateRegistration(0, localVMVisibility);


                    // read vm.visible.get()
                    boolean localVMVisibilityGet = false;
                    localVMVisibilityGet = ((localVMVisibility != null) ? localVMVisibility.get() : false);
                    if ((dirtyFlags_ & 0x31) != 0) {
                        if (localVMVisibilityGet) {
                            dirtyFlags_ |= 0x80; // 128
                        } else {
                            dirtyFlags_ |= 0x40; // 64
                        }
                    }


                    // 8 is View.GONE and 0 is View.VISIBLE; a null view model or null field reads
                    // as false, so the card then takes no space in the layout.
                    localLocalVMVisibilityViewGONEViewVISIBLE = (localVMVisibilityGet) ? 0x0 : 0x8;
                }
            if ((dirtyFlags_ & 0x32) != 0) {

                    ObservableField<String> title;
                    if (vm != null) {
                        title = vm.display;
                    } else {
                        title = null;
                    }
                    updateRegistration(1, title);


                    // A null model or field leaves the subtitle text null.
                    if (title != null) {
                        // read title.get()
                        localLocalVMDisplayStringNullable = title.get();
                    }
                }
            if ((dirtyFlags_ & 0x34) != 0) {
                    // read vm.enabled
                    ObservableBoolean localVMEnabled;
                    if (vm != null) {
                        localVMEnabled = vm.enabled;
                    } else {
                        localVMEnabled = null;
                    }
                    updateRegistration(2, localVMEnabled);


                    // read vm.enabled.get()
                    boolean localVMEnabled_get = false;
                    // A null model or field gives false, which disables all three views.
                    localVMEnabled_get = (localVMEnabled != null) ? localVMEnabled.get() : false;
                    localLocalVMEnabled = localVMEnabled_get;
                }
            if ((dirtyFlags_ & 0x38) != 0) {
                    // read vm.writable
                    ObservableBoolean localVMWritable1 = null;
                    if (vm != null) {
                        localVMWritable1 = vm.writable;
                    } else {
                        localVMWritable1 = null;
                    }
                    updateRegistration(3, localVMWritable1);


                    // read vm.writable.get()
                    boolean localVMWritableGet = false;
                    // A null model or field gives false, which leaves the inner layout not
                    // clickable.
                    localVMWritableGet = (localVMWritable1 != null) ? localVMWritable1.get() : false;
                    localLocalVMWritable = localVMWritableGet;
                }
            // vm.label is a plain field with no registration, so a label change shows only after
            // setViewModel or invalidateAll sets 0x10 or 0x20.
            if ((dirtyFlags_ & 0x30) != 0) {

                    // read vm.label
                    java.lang.String localVMLabel = null;
                    if (vm != null) {
                        localVMLabel = vm.label;
                    } else {
                        localVMLabel = null;
                    }
                    localLocalVMLabelStringNullable = localVMLabel;
                }
        }
        // batch finished
        if ((dirtyFlags_ & 0x31) != 0) {

            this.frameLayout.setVisibility(localLocalVMVisibilityViewGONEViewVISIBLE);
        }
        if ((dirtyFlags_ & 0x34) != 0) {

            this.contentLayout.setEnabled(localLocalVMEnabled);
            this.titleView.setEnabled(localLocalVMEnabled);
            this.subtitleView.setEnabled(localLocalVMEnabled);
        }
        if ((dirtyFlags_ & 0x38) != 0) {

            // Attaches the click listener and makes the layout clickable only when writable is
            // true.
            ViewBindingAdapter.setOnClick(this.contentLayout, this.clickListener, localLocalVMWritable);

        }
        if ((dirtyFlags_ & 0x30) != 0) {

            TextViewBindingAdapter.setText(this.titleView, localLocalVMLabelStringNullable);
        }
        if ((dirtyFlags_ & 0x32) != 0) {

            TextViewBindingAdapter.setText(this.subtitleView, localLocalVMDisplayStringNullable);
        }
    }
}
