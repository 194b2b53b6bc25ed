/*
 * Binds the daily history layout to a HistoryViewModel. Three text views are kept in step with the
 * view model's end date, start date and unit observable strings. The constructors find every view
 * once through mapBindings and pass them to the superclass. setViewModel and the three
 * field-change callbacks only set bits in mDirtyFlags and ask for a rebind; executeBindings later
 * reads and clears those bits under the object's lock and writes only the affected strings into
 * the views. The dirty bits and observer slots 0 to 2 are shared between the callbacks and
 * executeBindings, so their numbering must stay aligned.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.history.graph.HistoryViewModel;

import com.valvador.conextsolar.R;

public class FragmentHistoryDailyBinding extends LiveDataFragmentBinding  {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout view id to its slot in the bindings array. Slots 5 to 31 are found by
        // id; slots 0 to 4 are not listed here and are filled by mapBindings from the root and the
        // views that receive bound text. The size 32 passed to mapBindings must stay above the
        // highest slot in this table.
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
        sViewsWithIds.put(R.id.llHistoryDatePickerLayout, 20);
        sViewsWithIds.put(R.id.rlHistoryDate1PickerLayout, 21);
        sViewsWithIds.put(R.id.viewDate1, 22);
        sViewsWithIds.put(R.id.txtHistoryDailyDate1Value, 23);
        sViewsWithIds.put(R.id.rlHistoryDate2PickerLayout, 24);
        sViewsWithIds.put(R.id.viewDate2, 25);
        sViewsWithIds.put(R.id.imgDate2, 26);
        sViewsWithIds.put(R.id.txtHistoryDailyDate2Value, 27);
        sViewsWithIds.put(R.id.ivHistoryDailyClear, 28);
        sViewsWithIds.put(R.id.chartHistoryDaily, 29);
        sViewsWithIds.put(R.id.tvHistoryDailyGraphText, 30);
        sViewsWithIds.put(R.id.tvDailyYaxis, 31);
    }
    // bits 0-2: observed fields, bit 3: view model, bit 4: invalidate all
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final LinearLayout mboundView0;

    /**
     * Looks up all 32 binding slots from the inflated root, then hands the filled array to the
     * array constructor.
     */
    public FragmentHistoryDailyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * The value 3 is the local field count, which sizes the observer slots used by
     * updateRegistration 0, 1 and 2. The casts are positional, so each bindings index must line up
     * with the superclass parameter in the same place. A wrong index either fails the cast at
     * runtime or, when both views share a type, silently wires the wrong view.
     */
    public FragmentHistoryDailyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[14]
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
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[27]
                , (android.view.View) bindings[22]
                , (android.view.View) bindings[25]
        );
        // Clears the tags of the root frame and the bound text views after lookup. setRootTag then
        // attaches this binding to the root, and invalidateAll schedules the first full bind so
        // the text views start out filled from the view model.
        this.chartFrame.setTag(null);
        // Slot 1 is not passed to the superclass constructor and is held only in this class.
        this.mboundView0 = (android.widget.LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        this.tvSolarEarning.setTag(null);
        this.tvTreePanted.setTag(null);
        this.todayLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with the invalidate-all bit 0x10 instead of OR-ing it in.
                // Every mask in executeBindings (25, 26, 28) contains 0x10, so all three texts are
                // rebound on the next pass.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is set, including the initial -1 value that is in place before
        // the constructor's invalidateAll runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 10 is accepted, the same id that setViewModel passes to
        // notifyPropertyChanged. Any other id leaves the binding unchanged and returns false so
        // the caller knows nothing was set. A non-HistoryViewModel object passed under id 10 fails
        // the cast.
        boolean variableSet = true;
        if (10 == variableId) {
            setViewModel((HistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HistoryViewModel ViewModel) {
        // The field is written before bit 0x8 is set so the next executeBindings reads the new
        // model. Bit 0x8 is in masks 25, 26 and 28, so a new model, or null, re-reads and
        // re-registers all three observable fields.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes an observer slot to its handler: slot 0 is the end date, 1 the start date and 2
        // the unit, matching the updateRegistration calls in executeBindings. Unknown slots return
        // false and request nothing.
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
    public final boolean onValueOneChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelEndDate, int fieldId) {
        // Only field id 0 marks the end date dirty (bit 0x1). Returning true lets the base class
        // schedule a rebind; any other id returns false and is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onValueTwoChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelStartDate, int fieldId) {
        // Same rule for the start date, using bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onValueThreeChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelUnit, int fieldId) {
        // Same rule for the unit, using bit 0x4.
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
        // Snapshot and clear the flags under the lock. A field change that arrives while the views
        // are being updated then sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEndDateGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEndDate = null;
        java.lang.String viewModelStartDateGet = null;
        java.lang.String viewModelUnitGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelStartDate = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUnit = null;
        HistoryViewModel viewModel = mViewModel;

        // Mask 31 covers all five bits. Each inner mask pairs one field bit with the view-model
        // and invalidate-all bits: 25 is 0x1|0x8|0x10, 26 is 0x2|0x8|0x10 and 28 is 0x4|0x8|0x10.
        // Example: if only the start date changed, the flags are 0x2, so 0x2&25 and 0x2&28 are 0
        // and only the 26 branch runs.
        if ((dirtyFlags & 31L) != 0) {


            if ((dirtyFlags & 25L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.endDate
                        viewModelEndDate = viewModel.getEndDate();
                    }
                    // The call runs even when the field is null. This drops the listener from the
                    // previous model's field, so a replaced or cleared model stops triggering
                    // rebinds.
                    updateRegistration(0, viewModelEndDate);

                if (viewModelEndDate != null) {
                    // read viewModel.endDate.get()
                    viewModelEndDateGet = viewModelEndDate.get();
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
                        // read viewModel.unit
                        viewModelUnit = viewModel.getUnit();
                    }
                    updateRegistration(2, viewModelUnit);

                if (viewModelUnit != null) {
                    // read viewModel.unit.get()
                    viewModelUnitGet = viewModelUnit.get();
                }
            }
        }
        // The end date is shown in tvTreePanted. With a null model or null field,
        // viewModelEndDateGet stays null and the view receives null.
        if ((dirtyFlags & 25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTreePanted, viewModelEndDateGet);
        }
        // The start date goes to tvSolarEarning under the same null rule.
        if ((dirtyFlags & 26L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSolarEarning, viewModelStartDateGet);
        }
        // The unit goes to todayLabel under the same null rule.
        if ((dirtyFlags & 28L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.todayLabel, viewModelUnitGet);
        }
    }
}
