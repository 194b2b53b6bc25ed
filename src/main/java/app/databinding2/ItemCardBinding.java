/*
 * Binds a card that shows one DateComponent. The label is read once per model change, while the
 * visible, dateText, enabled and writable observables are registered as local fields 0 to 3. Each
 * change sets its bit in mDirtyFlags, and executeBindings clears the bits under the lock and
 * updates only the views whose inputs changed. The card has a single click listener that forwards
 * to the model's onClick, and writable decides whether the row is clickable.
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
import app.device.component.ComponentBase;
import app.device.component.DateComponent;

public class ItemCardBinding extends ItemCardBindingBase implements ClickForwarder.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final LinearLayout layout;

    @Nullable
    public final android.view.View.OnClickListener clickListener;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    // bits: 0 visible, 1 dateText, 2 enabled, 3 writable, 4 viewModel, 5 rebind all
    public long mDirtyFlags = -1L;

    /**
     * mapBindings fills a 4-slot array with no includes and no id-mapped views.
     */
    public ItemCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent,
                root,
                4,
                sIncludes,
                sViewsWithIds));
    }

    /**
     * Only one forwarder exists, so the id is ignored. With no model set, the click does nothing.
     */
    @Override
    public final void onIndexClicked(int viewId, View view) {
        boolean checkResult = false;
        ComponentBase listener = this.viewModel;
        checkResult = listener != null;
        if (checkResult) {
            listener.onClick();
        }
    }

    /**
     * Bit 4 is in every mask of executeBindings, so a new model re-registers all four observables
     * and rewrites every view.
     */
    @Override
    public void setViewModel(@Nullable DateComponent viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    /**
     * Each mask is the field's own bit plus bit 4 (viewModel) and bit 5 (rebind all). For example,
     * 49 = 1 + 16 + 32 for visibility, and 48 = 16 + 32 for the label, which has no observable and
     * changes only with the model. Bits 6 and 7 record the visibility branch taken and are not
     * read back.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        DateComponent viewModel = this.viewModel;
        boolean viewModelEnabled;
        String viewModelDateTextGet;
        int frameVisibility;
        String viewModelLabel;
        boolean viewModelWritable;
        if ((dirtyFlags & 63L) != 0) {
            long visibleFlags = dirtyFlags & 49L;
            if (visibleFlags != 0) {
                ObservableBoolean visible;
                if (viewModel != null) {
                    visible = viewModel.visible;
                } else {
                    visible = null;
                }
                // Pointing slot 0 at the new model's field moves the listener, and a null model
                // unregisters it.
                updateRegistration(0, visible);
                boolean visibleValue;
                if (visible != null) {
                    visibleValue = visible.get();
                } else {
                    visibleValue = false;
                }
                if (visibleFlags != 0) {
                    dirtyFlags |= visibleValue ? 128L : 64L;
                }
                // A missing model or field counts as false, so the card becomes GONE and gives up
                // its space in the layout.
                if (!visibleValue) {
                    frameVisibility = View.GONE;
                } else {
                    frameVisibility = View.VISIBLE;
                }
            } else {
                frameVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 50L) != 0) {
                ObservableField<String> dateText;
                if (viewModel != null) {
                    dateText = viewModel.dateText;
                } else {
                    dateText = null;
                }
                updateRegistration(1, dateText);
                if (dateText != null) {
                    viewModelDateTextGet = dateText.get();
                } else {
                    viewModelDateTextGet = null;
                }
            } else {
                viewModelDateTextGet = null;
            }
            // A null enabled field reads as false, which disables the row and both texts together.
            if ((dirtyFlags & 52L) != 0) {
                ObservableBoolean enabled;
                if (viewModel != null) {
                    enabled = viewModel.enabled;
                } else {
                    enabled = null;
                }
                updateRegistration(2, enabled);
                if (enabled != null) {
                    viewModelEnabled = enabled.get();
                } else {
                    viewModelEnabled = false;
                }
            } else {
                viewModelEnabled = false;
            }
            // ViewBindingAdapter.setOnClick below always sets the listener, and sets clickable
            // from this value, so false leaves the row unclickable.
            if ((dirtyFlags & 56L) != 0) {
                ObservableBoolean writable;
                if (viewModel != null) {
                    writable = viewModel.writable;
                } else {
                    writable = null;
                }
                updateRegistration(3, writable);
                if (writable != null) {
                    viewModelWritable = writable.get();
                } else {
                    viewModelWritable = false;
                }
            } else {
                viewModelWritable = false;
            }
            // label is a plain field, not an observable, so later changes to it appear only after
            // setViewModel or invalidateAll.
            if ((dirtyFlags & 48L) != 0 && viewModel != null) {
                viewModelLabel = viewModel.label;
            } else {
                viewModelLabel = null;
            }
        } else {
            viewModelLabel = null;
            viewModelDateTextGet = null;
            viewModelWritable = false;
            frameVisibility = View.VISIBLE;
            viewModelEnabled = false;
        }
        if ((dirtyFlags & 49L) != 0) {
            this.frame.setVisibility(frameVisibility);
        }
        if ((dirtyFlags & 52L) != 0) {
            this.layout.setEnabled(viewModelEnabled);
            this.titleText.setEnabled(viewModelEnabled);
            this.subtitleText.setEnabled(viewModelEnabled);
        }
        if ((dirtyFlags & 56L) != 0) {
            ViewBindingAdapter.setOnClick(this.layout, this.clickListener, viewModelWritable);
        }
        if ((dirtyFlags & 48L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelLabel);
        }
        if ((dirtyFlags & 50L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelDateTextGet);
        }
    }

    /**
     * Slot ids match the updateRegistration calls: 0 visible, 1 dateText, 2 enabled, 3 writable.
     * Returning true asks the base class for a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onVisibleChange((ObservableBoolean) object, fieldId);
            case 1:
                return onTitleChange((ObservableField) object, fieldId);
            case 2:
                return onEnabledChange((ObservableBoolean) object, fieldId);
            case 3:
                return onFlagChange((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Handles writable. As in the other handlers, only whole-value notifications (BindingIds._all)
     * set the bit, and others return false.
     */
    public final boolean onFlagChange(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onEnabledChange(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onTitleChange(ObservableField<String> observableField, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * True while any bit set since the last executeBindings remains.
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

    /**
     * Only the viewModel id is accepted, and the cast throws on a value that is not a
     * DateComponent.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        if (BindingIds.viewModel == variableId) {
            setViewModel((DateComponent) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets only bit 5, which every mask includes, forcing a full pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 32;
        }
        requestRebind();
    }

    public final boolean onVisibleChange(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Views come from slots 0 to 3. The forwarder must exist before invalidateAll so the first
     * pass can attach it.
     */
    public ItemCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4);
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.layout = (LinearLayout) bindings[1];
        this.layout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickForwarder(this, 1);
        invalidateAll();
    }

}
