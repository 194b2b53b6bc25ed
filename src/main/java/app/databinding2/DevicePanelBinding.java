/*
 * Binds an export panel to a DataExportViewModel. Three ClickForwarders route the save button, the
 * row layout and the action button to notifyFinished, toggleAll and startExport. Two
 * ObservableBooleans from the model drive the title text, the checkbox state and whether the
 * action button is enabled. Observable changes arrive through onFieldChange, while setViewModel
 * and invalidateAll mark bits in mDirtyFlags; executeBindings clears the bits under the lock and
 * updates only the views those bits affect.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.inverter.log.DataExportViewModel;
import app.ui.listener2.ClickForwarder;

public class DevicePanelBinding extends ListBinding3 implements ClickForwarder.ClickCallback {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout mPanel;
    @NonNull
    public final Button mSaveButton;
    @NonNull
    public final LinearLayout mRowLayout;
    @Nullable
    public final View.OnClickListener mActionClickListener;
    @Nullable
    public final View.OnClickListener mSaveClickListener;
    @Nullable
    public final View.OnClickListener mRowClickListener;
    @NonNull
    public final TextView mTitleText;
    @NonNull
    public final CheckBox mEnableCheckBox;
    @NonNull
    public final Button mActionButton;
    /**
     * Bits: 1 means the allEnabled observable changed, 2 the anyEnabled observable changed, 4 the
     * view model was replaced, 8 a full invalidation.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // The ListView has an id and is mapped to slot 6, which the constructor hands to the
        // superclass instead of keeping as a field here.
        sViewsWithIds.put(ViewIds.listView, 6);
    }

    public DevicePanelBinding(@Nullable DataBindingComponent param1, @NonNull View param2) {
        this(param1, param2, ViewDataBinding.mapBindings(param1, param2, 7, sIncludes, sViewsWithIds));
    }

    public DevicePanelBinding(DataBindingComponent param1, View param2, Object[] param3) {
        // 2 is the number of observable field slots this binding registers, matching the local ids
        // 0 and 1 used by updateRegistration.
        super(param1, param2, 2, (ListView) param3[6]);

        mDirtyFlags = -1L;
        mPanel = (LinearLayout) param3[0];
        mPanel.setTag(null);
        mSaveButton = (Button) param3[1];
        mSaveButton.setTag(null);
        mRowLayout = (LinearLayout) param3[2];
        mRowLayout.setTag(null);
        mTitleText = (TextView) param3[3];
        mTitleText.setTag(null);
        mEnableCheckBox = (CheckBox) param3[4];
        mEnableCheckBox.setTag(null);
        mActionButton = (Button) param3[5];
        mActionButton.setTag(null);
        setRootTag(param2);
        // The index given to each forwarder selects the case in onIndexClicked: 1 is save, 2 is
        // the row, 3 is the action button.
        mActionClickListener = new ClickForwarder(this, 3);
        mSaveClickListener = new ClickForwarder(this, 1);
        mRowClickListener = new ClickForwarder(this, 2);
        invalidateAll();
    }

    @Override
    public final void onIndexClicked(int index, View view) {

        switch (index) {
            case 1: {
                // Each case reads the view model at click time and does nothing when none is set.
                app.inverter.log.DataExportViewModel viewModel = this.viewModel;
                boolean switchCase = (viewModel != null) ? true : false;
                if (switchCase) {
                    viewModel.notifyFinished();
                }
                break;
            }
            case 2: {
                app.inverter.log.DataExportViewModel viewModel = this.viewModel;
                boolean switchCase = (viewModel != null) ? true : false;
                if (switchCase) {
                    viewModel.toggleAll();
                }
                break;
            }
            case 3: {
                app.inverter.log.DataExportViewModel viewModel = this.viewModel;
                boolean switchCase = (viewModel != null) ? true : false;
                if (switchCase) {
                    viewModel.startExport();
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(@Nullable DataExportViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingIds.model);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        DataExportViewModel viewModel = this.viewModel;

        ObservableBoolean allEnabled$get = null;
        ObservableBoolean anyEnabled$get = null;

        boolean anyEnabled = false;
        boolean allEnabled = false;
        String selectResString = null;

        // 0xf is any of the four change bits. 0xd (bits 1, 4, 8) recomputes allEnabled and 0xe
        // (bits 2, 4, 8) recomputes anyEnabled, so an anyEnabled change alone skips the title and
        // checkbox work.
        if ((dirtyFlags & 0xf) != 0) {

            if ((dirtyFlags & 0xd) != 0) {

                allEnabled$get = viewModel != null ? viewModel.getAllEnabled() : null;
                // Registering under local id 0 routes later changes of this observable to
                // onFieldChange case 0, and from there to bit 1.
                updateRegistration(0, allEnabled$get);

                // With no view model or observable the value defaults to false, so the title uses
                // the not-all-enabled string and the checkbox is cleared.
                allEnabled = allEnabled$get != null ? allEnabled$get.get() : false;
                if ((dirtyFlags & 0xd) != 0) {
                    dirtyFlags |= allEnabled ? 0x20 : 0x10;
                }

                selectResString = mTitleText.getResources().getString(allEnabled ? StringResIds.allEnabledTitle : StringResIds.notAllEnabledTitle);
            }
            if ((dirtyFlags & 0xe) != 0) {

                anyEnabled$get = viewModel != null ? viewModel.getAnyEnabled() : null;
                updateRegistration(1, anyEnabled$get);

                anyEnabled = anyEnabled$get != null ? anyEnabled$get.get() : false;
            }
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers once;
        // a model change needs no reattachment because the handlers read the model on each click.
        if ((dirtyFlags & 0x8) != 0) {
            // (mSaveButton, mSaveClickListener -> [android:onClick])
            mSaveButton.setOnClickListener(mSaveClickListener);
            // (mRowLayout, mRowClickListener -> [android:onClick])
            mRowLayout.setOnClickListener(mRowClickListener);
            // (mActionButton, mActionClickListener -> [android:onClick])
            mActionButton.setOnClickListener(mActionClickListener);
        }
        if ((dirtyFlags & 0xd) != 0) {
            TextViewBindingAdapter.setText(this.mTitleText, selectResString);
            CompoundButtonBindingAdapter.setChecked(this.mEnableCheckBox, allEnabled);
        }
        if ((dirtyFlags & 0xe) != 0) {
            // Example: anyEnabled turning true sets only bit 2, so this is the only view update
            // and the action button becomes enabled.
            mActionButton.setEnabled(anyEnabled);
        }
    }

    public final boolean onFirstObservableChanged(ObservableBoolean observable, int id) {
        // Only a change reported with the _all id marks the allEnabled bit; returning true reports
        // that the change affects this binding.
        if (id == BindingIds._all) {

            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    public final boolean onSecondObservableChanged(ObservableBoolean observable, int id) {
        if (id == BindingIds._all) {

            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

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
            // Bit 8 falls inside both 0xd and 0xe, so one full invalidation refreshes every view
            // and reattaches the listeners.
            mDirtyFlags = 0x8;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 for allEnabled and 1 for
        // anyEnabled; any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onFirstObservableChanged((ObservableBoolean) observable, fieldId);
            case 1:
                return onSecondObservableChanged((ObservableBoolean) observable, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        if (BindingIds.model == variableId) {

            setViewModel((DataExportViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
