/*
 * Binds four ObservableField strings of a StatusViewModel to four text views on a card. Each
 * observable, and the view model itself, owns a bit in dirtyFlags. executeBindings re-reads only
 * the observables whose masks match and sets the text views that go with them. The pairing is
 * firstLine to nameText, secondLine to valueText, thirdLine to statusText and fourthLine to
 * detailText; the local variable names there do not follow this pairing, so trace it by the getter
 * called. The card frame, icons and root layout are found by id and kept by InfoCardBinding.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ble.ViewIds;
import app.inverter.log.StatusViewModel;

public class StatusCardBinding extends InfoCardBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewIds;
    @NonNull
    public final android.widget.FrameLayout rootLayout2;
    @NonNull
    public final android.widget.TextView detailText;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.TextView valueText;
    /**
     * Bits: 0x1 firstLine, 0x2 fourthLine, 0x4 thirdLine, 0x8 secondLine, 0x10 view model
     * replaced, 0x20 full invalidation.
     */
    public long dirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewIds = new SparseIntArray();
        // Slots 5 to 8 are views found by id and passed to InfoCardBinding as card layout, right
        // icon, root layout and left icon.
        sViewIds.put(ViewIds.rlfirmwareUpdate, 5);
        sViewIds.put(ViewIds.rightIconId, 6);
        sViewIds.put(ViewIds.rootLayoutId, 7);
        sViewIds.put(ViewIds.leftIconId, 8);
    }

    public StatusCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: indices 0 to 4 are the tagged views and 5 to 8 the id-mapped ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewIds));
    }

    public StatusCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields match the four string observables registered in executeBindings. Note
        // the argument order: slot 7 becomes rootLayout, 8 leftIcon, 6 rightIcon and 5 cardLayout.
        super(bindingComponent, root, 4, (android.widget.LinearLayout) bindings[7], (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[6], (android.widget.RelativeLayout) bindings[5]);
        this.rootLayout2 = (android.widget.FrameLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.nameText = (android.widget.TextView) bindings[1];
        this.nameText.setTag(null);
        this.valueText = (android.widget.TextView) bindings[2];
        this.valueText.setTag(null);
        this.statusText = (android.widget.TextView) bindings[3];
        this.statusText.setTag(null);
        this.detailText = (android.widget.TextView) bindings[4];
        this.detailText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Handles local field 3, secondLine; it marks 0x8 so only valueText is refreshed.
     */
    public final boolean onDetailChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 0, firstLine; it marks 0x1 for nameText only.
     */
    public final boolean onNameChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 2, thirdLine; it marks 0x4 for statusText only.
     */
    public final boolean onStatusChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 1, fourthLine; it marks 0x2 for detailText only.
     */
    public final boolean onValueChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask in executeBindings, so a full invalidation re-reads all four
            // lines.
            this.dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Ids follow the updateRegistration calls in executeBindings; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onNameChanged((ObservableField<String>) observable, fieldId);
            case 1:
                return onValueChanged((ObservableField<String>) observable, fieldId);
            case 2:
                return onStatusChanged((ObservableField<String>) observable, fieldId);
            case 3:
                return onDetailChanged((ObservableField<String>) observable, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            // Null passes through; any other type throws ClassCastException at the cast.
            setViewModel((StatusViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable StatusViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x10 is also in every mask, so a new view model refreshes all lines; with null,
            // every text is set to null.
            this.dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlagsLocal;
        synchronized (this) {
            dirtyFlagsLocal = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String detailViewModelThirdLineGet = null;
        ObservableField<String> detailViewModelThirdLine = null;
        String statusViewModelFourthLineGet = null;
        ObservableField<String> valueViewModelSecondLine = null;
        String valueViewModelSecondLineGet = null;
        String nameViewModelFirstLineGet = null;
        StatusViewModel viewModel = this.viewModel;
        // Example: after a thirdLine change only 0x4 is set. 0x4 & 0x34 is non-zero while 0x31,
        // 0x32 and 0x38 give zero, so only getThirdLine is read and only statusText is updated.
        if ((0x3FL & dirtyFlagsLocal) != 0) {

            if ((dirtyFlagsLocal & 0x31L) != 0) {
                // With no model, null is registered in slot 0 and the text stays null.
                ObservableField<String> viewModelFirstLine = viewModel != null ? viewModel.getFirstLine() : null;
                updateRegistration(0, viewModelFirstLine);
                if (viewModelFirstLine != null) {
                    nameViewModelFirstLineGet = viewModelFirstLine.get();
                }
            }
            if ((dirtyFlagsLocal & 0x32L) != 0) {
                ObservableField<String> viewModelFourthLine = viewModel != null ? viewModel.getFourthLine() : null;
                updateRegistration(1, viewModelFourthLine);
                if (viewModelFourthLine != null) {
                    valueViewModelSecondLineGet = viewModelFourthLine.get();
                }
            }
            if ((dirtyFlagsLocal & 0x34L) != 0) {
                valueViewModelSecondLine = viewModel != null ? viewModel.getThirdLine() : null;
                updateRegistration(2, valueViewModelSecondLine);
                if (valueViewModelSecondLine != null) {
                    statusViewModelFourthLineGet = valueViewModelSecondLine.get();
                }
            }
            if ((dirtyFlagsLocal & 0x38L) != 0) {
                detailViewModelThirdLine = viewModel != null ? viewModel.getSecondLine() : null;
                updateRegistration(3, detailViewModelThirdLine);
                if (detailViewModelThirdLine != null) {
                    detailViewModelThirdLineGet = detailViewModelThirdLine.get();
                }
            }
        }

        if ((0x31L & dirtyFlagsLocal) != 0) {
            TextViewBindingAdapter.setText(this.nameText, nameViewModelFirstLineGet);
        }
        // valueText takes the secondLine value, read under mask 0x38.
        if ((0x38L & dirtyFlagsLocal) != 0) {
            TextViewBindingAdapter.setText(this.valueText, detailViewModelThirdLineGet);
        }
        if ((0x34L & dirtyFlagsLocal) != 0) {
            TextViewBindingAdapter.setText(this.statusText, statusViewModelFourthLineGet);
        }
        // detailText takes the fourthLine value, read under mask 0x32.
        if ((0x32L & dirtyFlagsLocal) != 0) {
            TextViewBindingAdapter.setText(this.detailText, valueViewModelSecondLineGet);
        }
    }
}
