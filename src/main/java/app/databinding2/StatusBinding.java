/*
 * Binds an export job to a status row: the job's label fills the title, its progress becomes a
 * percentage, and its status picks the status string and which of the percent text and the two
 * icons are shown. Observable changes and setViewModel only mark bits in mDirtyFlags.
 * executeBindings takes and clears them, follows viewModel.getState() to the current JobState, and
 * re-registers the progress, status and state observables in slots 0, 1 and 2. It then derives
 * condition bits for not started, in progress, not available, failed and completed to decide which
 * branch supplies each value. Only views whose inputs were marked are updated.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ble.StringResIds;
import app.inverter.log.DataExportViewModel.ExportJob;
import app.inverter.log.DataExportViewModel.JobState;
import app.inverter.log.DataExportViewModel.JobStatus;

public  class StatusBinding extends BaseStatusBinding  {

    /**
     * Passed to mapBindings as null: there are no included layouts and no id table, so the six
     * views are found by their tags.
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
    public final android.widget.ImageView endIcon;
    @NonNull
    public final android.widget.ImageView startIcon;
    @NonNull
    public final android.widget.TextView percentText;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.TextView titleText;

    // one bit per observed field, variable and derived condition that needs rebinding
    public long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public StatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the six tagged views of root into an array with indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public StatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: progress (0), status (1) and state (2).
        super(bindingComponent, root, 3);
        this.endIcon = (android.widget.ImageView) bindings[5];
        this.endIcon.setTag(null);
        this.startIcon = (android.widget.ImageView) bindings[4];
        this.startIcon.setTag(null);
        this.percentText = (android.widget.TextView) bindings[3];
        this.percentText.setTag(null);
        this.statusText = (android.widget.TextView) bindings[2];
        this.statusText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with the invalidate-all bit and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask that updates a view (0x18, 0x1d, 0x1e), so invalidating
                // rebinds the title, the percent text and the status views.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted; an object that is not an ExportJob makes the cast
        // throw ClassCastException, and other ids return false.
        if (BindingIds.viewModel == variableId) {
            setViewModel((ExportJob) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ExportJob ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 marks a new job and is in masks 0x18, 0x1d and 0x1e, so the title, the
            // percentage and the status all refresh.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers follow the updateRegistration calls below: 0 is the progress
        // ObservableInt, 1 the status field and 2 the state field. Each handler is chosen by slot,
        // not by its name.
        switch (localFieldId) {
            case 0 :
                return onProgressChanged((ObservableInt) object, fieldId);
            case 1 :
                return onStateChanged((ObservableField<JobStatus>) object, fieldId);
            case 2 :
                return onStatusChanged((ObservableField<JobState>) object, fieldId);
        }
        return false;
    }
    public final boolean onProgressChanged(ObservableInt ViewModelJState, int fieldId) {
        // Only a whole-object change (BindingIds._all) marks the bit and returns true to ask for a
        // rebind; other field ids return false.
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // 0x1 appears only in mask 0x1d, so a progress change rewrites just the
                    // percent text.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onStatusChanged(ObservableField<JobState> ViewModelState, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // 0x4 means the state field now holds a different JobState, so both progress
                    // and status are read again from it (masks 0x1d and 0x1e).
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onStateChanged(ObservableField<JobStatus> ViewModelStatus, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // 0x2 feeds only the status mask 0x1e and never the percent text.
                    mDirtyFlags |= 0x2L;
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
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ExportJob viewModel = mViewModel;
        ObservableField<JobState> viewModelState;
        JobState viewModelGetState;
        String viewModelProgressPercent;
        ObservableField<JobStatus> viewModelStateStatus;
        JobStatus viewModelStateStatusStatus;
        boolean viewModelStateStatusStatusNotStarted;
        boolean viewModelStateStatusNotA;
        boolean viewModelStateStatusStatusFailed;
        int viewModelStatusNotAInt0Int8;
        int viewModelStatusFailedInt0Int8;
        String viewModelTitle;

        // 0x1f covers the five input bits; derived bits start at 0x20 and are only set further
        // down.
        if ((dirtyFlags & 0x1fL) != 0) {
                if (viewModel != null) {
                    // read viewModel.getState()
                    viewModelState = viewModel.getState();
                }
                else {
                    viewModelState = null;
                }
                // Slot 2 follows whichever state field the current job returns, and a null field
                // clears the registration.
                updateRegistration(2, viewModelState);
                if (viewModelState != null) {
                    viewModelGetState = viewModelState.get();
                }
                else {
                    viewModelGetState = null;
                }
                // 0x1d means progress, state, job or invalidate-all changed, but not the status
                // alone.
                if ((dirtyFlags & 0x1dL) != 0) {
                        ObservableInt viewModelGetStateProgress;
                        if (viewModelGetState != null) {
                            viewModelGetStateProgress = viewModelGetState.getProgress();
                        }
                        else {
                            viewModelGetStateProgress = null;
                        }
                        updateRegistration(0, viewModelGetStateProgress);
                        // A missing progress field shows "0%"; a progress of 42 gives "42%".
                        viewModelProgressPercent = (viewModelGetStateProgress != null ? viewModelGetStateProgress.get() : 0) + "%";
                }
                else {
                    viewModelProgressPercent = null;
                }
                // 0x1e means status, state, job or invalidate-all changed.
                if ((dirtyFlags & 0x1eL) != 0) {
                        if (viewModelGetState != null) {
                            viewModelStateStatus = viewModelGetState.getStatus();
                        }
                        else {
                            viewModelStateStatus = null;
                        }
                        updateRegistration(1, viewModelStateStatus);
                        if (viewModelStateStatus != null) {
                            viewModelStateStatusStatus = viewModelStateStatus.get();
                        }
                        else {
                            viewModelStateStatusStatus = null;
                        }
                        // These are enum identity comparisons, so a null status matches none of
                        // them.
                        viewModelStateStatusStatusNotStarted = (viewModelStateStatusStatus) == (JobStatus.NOT_STARTED);
                        viewModelStateStatusNotA = (viewModelStateStatusStatus) == (JobStatus.NOT_AVAILABLE);
                        viewModelStateStatusStatusFailed = (viewModelStateStatusStatus) == (JobStatus.FAILED);
                    if((dirtyFlags & 0x1eL) != 0) {
                        // 0x10000 marks NOT_STARTED and 0x8000 any other status; 0x8000 gates the
                        // in-progress test below.
                        if(viewModelStateStatusStatusNotStarted) {
                            dirtyFlags |= 0x10000L;
                        }
                        else {
                            dirtyFlags |= 0x8000L;
                        }
                    }
                    if((dirtyFlags & 0x1eL) != 0) {
                        // 0x1000 or 0x800 records whether the status is NOT_AVAILABLE.
                        if(viewModelStateStatusNotA) {
                            dirtyFlags |= 0x1000L;
                        }
                        else {
                            dirtyFlags |= 0x800L;
                        }
                    }
                    if((dirtyFlags & 0x20L) != 0) {
                        if(viewModelStateStatusNotA) {
                            dirtyFlags |= 0x4000L;
                        }
                        else {
                            dirtyFlags |= 0x2000L;
                        }
                    }
                    if((dirtyFlags & 0x1eL) != 0) {
                        // FAILED sets 0x100 and 0x40000, otherwise 0x80 and 0x20000 are set; 0x80
                        // lets the next block run its NOT_AVAILABLE test.
                        if(viewModelStateStatusStatusFailed) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x40000L;
                        }
                        else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x20000L;
                        }
                    }
                        // 0 is View.VISIBLE and 8 is View.GONE: the end icon shows only for
                        // NOT_AVAILABLE, and the start icon only for FAILED.
                        viewModelStatusNotAInt0Int8 = ((viewModelStateStatusNotA) ? (0) : (8));
                        viewModelStatusFailedInt0Int8 = ((viewModelStateStatusStatusFailed) ? (0) : (8));
                }
                else {
                    viewModelStateStatus = null;
                    viewModelStateStatusStatus = null;
                    viewModelStateStatusStatusNotStarted = false;
                    viewModelStatusNotAInt0Int8 = View.VISIBLE;
                    viewModelStateStatusNotA = false;
                    viewModelStateStatusStatusFailed = false;
                    viewModelStatusFailedInt0Int8 = View.VISIBLE;
                }
                // getLabel is not observed, so the title changes only with a new job or
                // invalidate-all.
                if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getLabel();
                }
                else {
                    viewModelTitle = null;
                }
        }
        else {
            viewModelState = null;
            viewModelStateStatus = null;
            viewModelGetState = null;
            viewModelStateStatusStatus = null;
            viewModelProgressPercent = null;
            viewModelTitle = null;
            viewModelStateStatusStatusNotStarted = false;
            viewModelStatusNotAInt0Int8 = View.VISIBLE;
            viewModelStateStatusNotA = false;
            viewModelStateStatusStatusFailed = false;
            viewModelStatusFailedInt0Int8 = View.VISIBLE;
        }
        boolean viewModelStateStatusInProgress;
        // Runs when the status is not NOT_STARTED (0x8000) or not FAILED (0x80). Both bits are set
        // only inside the 0x1e branch above, and this block repeats that branch's reads and
        // registrations.
        if ((dirtyFlags & 0x8080L) != 0) {
                if (viewModel != null) {
                    viewModelState = viewModel.getState();
                }
                updateRegistration(2, viewModelState);
                if (viewModelState != null) {
                    viewModelGetState = viewModelState.get();
                }
                if (viewModelGetState != null) {
                    viewModelStateStatus = viewModelGetState.getStatus();
                }
                updateRegistration(1, viewModelStateStatus);
                if (viewModelStateStatus != null) {
                    viewModelStateStatusStatus = viewModelStateStatus.get();
                }
            if((dirtyFlags & 0x80L) != 0) {
                    viewModelStateStatusNotA = (viewModelStateStatusStatus) == (JobStatus.NOT_AVAILABLE);
                if((dirtyFlags & 0x1eL) != 0) {
                    if(viewModelStateStatusNotA) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x20L) != 0) {
                    if(viewModelStateStatusNotA) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            }
            if((dirtyFlags & 0x8000L) != 0) {
                    // IN_PROGRESS sets 0x40; any other status here sets 0x20, which leads to the
                    // not-available, completed and failed handling below.
                    viewModelStateStatusInProgress = (viewModelStateStatusStatus) == (JobStatus.IN_PROGRESS);
                if((dirtyFlags & 0x8000L) != 0) {
                    if(viewModelStateStatusInProgress) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }
            }
            else {
                viewModelStateStatusInProgress = false;
            }
        }
        else {
            viewModelStateStatusInProgress = false;
        }
        int viewModelStatusFailedViewModelStatusNotA;
        if ((dirtyFlags & 0x1eL) != 0) {
            boolean viewModelStatusFailed;
            // Either FAILED or NOT_AVAILABLE hides the percent text (8 is GONE); otherwise it is
            // shown (0).
            if(viewModelStateStatusStatusFailed) {
                viewModelStatusFailed = true;
            }
            else {
                viewModelStatusFailed = viewModelStateStatusNotA;
            }
            if((dirtyFlags & 0x1eL) != 0) {
                if(viewModelStatusFailed) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
                viewModelStatusFailedViewModelStatusNotA = ((viewModelStatusFailed) ? (8) : (0));
        }
        else {
            viewModelStatusFailedViewModelStatusNotA = View.VISIBLE;
        }
        // 0x20 means the status is neither NOT_STARTED nor IN_PROGRESS; NOT_AVAILABLE is tested
        // again here to choose 0x4000 or 0x2000.
        if ((dirtyFlags & 0x20L) != 0) {
                if (viewModel != null) {
                    viewModelState = viewModel.getState();
                }
                updateRegistration(2, viewModelState);
                if (viewModelState != null) {
                    viewModelGetState = viewModelState.get();
                }
                if (viewModelGetState != null) {
                    viewModelStateStatus = viewModelGetState.getStatus();
                }
                updateRegistration(1, viewModelStateStatus);
                if (viewModelStateStatus != null) {
                    viewModelStateStatusStatus = viewModelStateStatus.get();
                }
                viewModelStateStatusNotA = (viewModelStateStatusStatus) == (JobStatus.NOT_AVAILABLE);
            if((dirtyFlags & 0x1eL) != 0) {
                if(viewModelStateStatusNotA) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x20L) != 0) {
                if(viewModelStateStatusNotA) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
        }
        // status text: not started, else in progress, else not available, else completed or failed
        String statusTextString;
        // 0x2000 means the status is none of NOT_STARTED, IN_PROGRESS or NOT_AVAILABLE. COMPLETED
        // gives the completed string, and every other status, FAILED included, gives the failed
        // string.
        if ((dirtyFlags & 0x2000L) != 0) {
                boolean viewModelStateStatusCompleted = (viewModelStateStatusStatus) == (JobStatus.COMPLETED);
            if((dirtyFlags & 0x2000L) != 0) {
                if(viewModelStateStatusCompleted) {
                    dirtyFlags |= 0x100000L;
                }
                else {
                    dirtyFlags |= 0x80000L;
                }
            }
            statusTextString = statusText.getResources().getString(viewModelStateStatusCompleted ? StringResIds.statusCompleted : StringResIds.statusFailed);
        }
        else {
            statusTextString = null;
        }
        // Each later step replaces the text only when its own case matches, and resets it to null
        // when its gating bit is absent, so the text that remains comes from the deepest branch
        // reached.
        if ((dirtyFlags & 0x20L) != 0) {
            if(viewModelStateStatusNotA) {
                statusTextString = statusText.getResources().getString(StringResIds.statusNotAvailable);
            }
        }
        else {
            statusTextString = null;
        }
        if ((dirtyFlags & 0x8000L) != 0) {
            if(viewModelStateStatusInProgress) {
                statusTextString = statusText.getResources().getString(StringResIds.statusInProgress);
            }
        }
        else {
            statusTextString = null;
        }
        long statusFlags = dirtyFlags & 0x1eL;
        // NOT_STARTED overrides everything computed above. With no status bit the text is null,
        // but it is not applied in that case.
        String viewModelStatusText = statusFlags != 0 ? (viewModelStateStatusStatusNotStarted ? statusText.getResources().getString(StringResIds.statusNotStarted) : statusTextString) : null;

        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
        // Example: FAILED shows the failed string, hides percentText, shows startIcon and hides
        // endIcon; IN_PROGRESS at 42 shows the in-progress string and "42%" and hides both icons.
        if (statusFlags != 0) {
            TextViewBindingAdapter.setText(this.statusText, viewModelStatusText);
            this.percentText.setVisibility(viewModelStatusFailedViewModelStatusNotA);
            this.startIcon.setVisibility(viewModelStatusFailedInt0Int8);
            this.endIcon.setVisibility(viewModelStatusNotAInt0Int8);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // The percent text has its own mask, so a change to the status alone leaves it
            // untouched.
            TextViewBindingAdapter.setText(this.percentText, viewModelProgressPercent);
        }
    }
}
