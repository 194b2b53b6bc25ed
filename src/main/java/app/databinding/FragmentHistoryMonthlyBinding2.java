/*
 * Concrete monthly history binding that connects three text views to a HistoryViewModel2's unit
 * label, start date and end date. The constructors resolve every view through mapBindings and
 * forward them, in FragmentHistoryMonthlyBinding's parameter order, to that class. setViewModel
 * and the three change callbacks mark bits in mDirtyFlags and request a rebind. executeBindings
 * then clears the bits under the lock, re-registers observers only for dirty fields, and pushes
 * the new strings into siteNameLabel, treeValue and yearlyLabel.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.history.graph.HistoryViewModel2;

import com.valvador.conextsolar.R;

public class FragmentHistoryMonthlyBinding2 extends FragmentHistoryMonthlyBinding  {

    /**
     * Null because the layout declares no included layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding slots 5 to 31. Slots 0 to 4 (root frame, inner LinearLayout and
        // the three bound text views) are not listed and are resolved by mapBindings itself. The
        // slot count 32 used below must stay greater than every value stored here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerLyt, 5);
        sViewsWithIds.put(R.id.ll_top, 6);
        sViewsWithIds.put(R.id.llLeftLayout, 7);
        sViewsWithIds.put(R.id.tvHistoryText, 8);
        sViewsWithIds.put(R.id.llRightLayout, 9);
        sViewsWithIds.put(R.id.llHistoryTabs, 10);
        sViewsWithIds.put(R.id.llHistoryDaily, 11);
        sViewsWithIds.put(R.id.tvHistoryDaily, 12);
        sViewsWithIds.put(R.id.ViewHistoryDaily, 13);
        sViewsWithIds.put(R.id.llHistoryMonthly, 14);
        sViewsWithIds.put(R.id.tvHistoryMonthly, 15);
        sViewsWithIds.put(R.id.ViewHistoryMonthly, 16);
        sViewsWithIds.put(R.id.llHistoryYearly, 17);
        sViewsWithIds.put(R.id.tvHistoryYearly, 18);
        sViewsWithIds.put(R.id.ViewHistoryYearly, 19);
        sViewsWithIds.put(R.id.llHistoryMonthlyDatePickerLayout, 20);
        sViewsWithIds.put(R.id.rlHistoryDate1PickerLayout, 21);
        sViewsWithIds.put(R.id.viewDate1, 22);
        sViewsWithIds.put(R.id.txtHistoryMonthlyDate1Value, 23);
        sViewsWithIds.put(R.id.rlHistoryDate2PickerLayout, 24);
        sViewsWithIds.put(R.id.viewDate2, 25);
        sViewsWithIds.put(R.id.imgDate2, 26);
        sViewsWithIds.put(R.id.txtHistoryMonthlyDate2Value, 27);
        sViewsWithIds.put(R.id.ivHistoryMonthlyClear, 28);
        sViewsWithIds.put(R.id.chartHistoryMonthly, 29);
        sViewsWithIds.put(R.id.tvHistoryMonthlyGraphText, 30);
        sViewsWithIds.put(R.id.tvDailyYaxis, 31);
    }
    // bits 0-2: observed fields, bit 3: view model, bit 4: invalidate all
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final LinearLayout mboundView0;

    /**
     * Resolves all 32 slots from the inflated root and delegates to the array constructor.
     */
    public FragmentHistoryMonthlyBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 3 observer slots, one per observable string, then the views in the exact order of
     * FragmentHistoryMonthlyBinding's constructor. For example, slot 4 becomes siteNameLabel, slot
     * 2 treeValue and slot 3 yearlyLabel, which are the views this class writes text into.
     */
    public FragmentHistoryMonthlyBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (android.view.View) bindings[13]
                , (android.view.View) bindings[16]
                , (android.view.View) bindings[19]
                , (com.welvibex.aachartlib.aachartcreator.AAChartView) bindings[29]
                , (android.widget.FrameLayout) bindings[0]
                , (android.view.View) bindings[5]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.RelativeLayout) bindings[21]
                , (android.widget.RelativeLayout) bindings[24]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[27]
                , (android.view.View) bindings[22]
                , (android.view.View) bindings[25]
        );
        // After lookup the bound views' tags are cleared and the root is tagged with this binding.
        // invalidateAll then queues the first full bind.
        this.frameRootHistoryMonthly.setTag(null);
        // Slot 1 is not passed to the superclass and is only kept here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        this.siteNameLabel.setTag(null);
        this.treeValue.setTag(null);
        this.yearlyLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the flags to exactly 0x10 is enough to rebind everything, because masks
                // 25, 26 and 28 all include that bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the starting -1 before invalidateAll, counts as pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts only id 10, matching the notifyPropertyChanged id in setViewModel; other ids
        // return false and change nothing. A value of another type under id 10 fails the cast.
        boolean variableSet = true;
        if (10 == variableId) {
            setViewModel((HistoryViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HistoryViewModel2 ViewModel) {
        // Writing the field first guarantees that the bind pass triggered by bit 0x8 sees the new
        // model. Bit 0x8 sits in all three field masks, so swapping models re-reads all three
        // fields.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observer slots here are 0 for unitLabel, 1 for startDate and 2 for endDate, the same
        // numbers used in the updateRegistration calls below. Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onValueOneChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onValueTwoChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onValueThreeChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onValueOneChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelUnitLabel, int fieldId) {
        // Field id 0 sets bit 0x1 and returns true so the base class requests a rebind; other
        // field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onValueTwoChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelStartDate, int fieldId) {
        // Start date changes set bit 0x2 under the same field-id rule.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onValueThreeChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelEndDate, int fieldId) {
        // End date changes set bit 0x4 under the same field-id rule.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change during the rest of this
        // method sets new bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUnitLabelGet = null;
        java.lang.String viewModelEndDateGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUnitLabel = null;
        java.lang.String viewModelStartDateGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelStartDate = null;
        HistoryViewModel2 viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelEndDate = null;

        // Masks: 25 = unitLabel|model|all, 26 = startDate|model|all, 28 = endDate|model|all.
        // Example: after setViewModel alone, the flags are 0x8, so 0x8 is set in all three masks
        // and every field is refreshed.
        if ((dirtyFlags & 31L) != 0) {


            if ((dirtyFlags & 25L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unitLabel
                        viewModelUnitLabel = viewModel.getUnitLabel();
                    }
                    // Registering null when the model or field is absent unhooks the old listener
                    // in slot 0, so a discarded model no longer marks this binding dirty.
                    updateRegistration(0, viewModelUnitLabel);

                if (viewModelUnitLabel != null) {
                    // read viewModel.unitLabel.get()
                    viewModelUnitLabelGet = viewModelUnitLabel.get();
                }
            }
            if ((dirtyFlags & 26L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.startDate
                        viewModelStartDate = viewModel.getStartDate();
                    }
                    updateRegistration(1, viewModelStartDate);

                if (viewModelStartDate != null) {
                    // read viewModel.startDate.get()
                    viewModelStartDateGet = viewModelStartDate.get();
                }
            }
            if ((dirtyFlags & 28L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.endDate
                        viewModelEndDate = viewModel.getEndDate();
                    }
                    updateRegistration(2, viewModelEndDate);

                if (viewModelEndDate != null) {
                    // read viewModel.endDate.get()
                    viewModelEndDateGet = viewModelEndDate.get();
                }
            }
        }
        // The unit label goes to siteNameLabel; a null model or field leaves the value null and
        // the view receives null.
        if ((dirtyFlags & 25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteNameLabel, viewModelUnitLabelGet);
        }
        // The start date goes to treeValue under the same null rule.
        if ((dirtyFlags & 26L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.treeValue, viewModelStartDateGet);
        }
        // The end date goes to yearlyLabel under the same null rule.
        if ((dirtyFlags & 28L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.yearlyLabel, viewModelEndDateGet);
        }
    }
}
