/*
 * Shows three strings from a HistoryGraphViewModel in three text views, refreshing each one only
 * when its source changes. The constructor maps the layout into 32 slots with no includes, passes
 * them to the parent's view fields, clears the tags and calls invalidateAll. The model's unit,
 * start-date and end-date ObservableFields are registered in observable slots 0, 1 and 2. A field
 * change, a new model or an invalidation sets bits in mDirtyFlags under the lock. executeBindings
 * takes and clears those bits, then uses one mask per text so that only the affected TextViews are
 * set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvador.conextsolar.R;

public class FragmentHistoryYearlyBinding2 extends FragmentHistoryYearlyBinding   {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null for them.
        includedLayouts = null;
        // Maps each listed view id to a fixed slot from 5 to 31 in the 32-slot bindings array.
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
        sViewsWithIds.put(R.id.llHistoryYearlyDatePickerLayout, 20);
        sViewsWithIds.put(R.id.rlHistoryDate1PickerLayout, 21);
        sViewsWithIds.put(R.id.viewDate1, 22);
        sViewsWithIds.put(R.id.txtHistoryYearlyDate1Value, 23);
        sViewsWithIds.put(R.id.rlHistoryDate2PickerLayout, 24);
        sViewsWithIds.put(R.id.viewDate2, 25);
        sViewsWithIds.put(R.id.imgDate2, 26);
        sViewsWithIds.put(R.id.txtHistoryYearlyDate2Value, 27);
        sViewsWithIds.put(R.id.ivHistoryYearlyClear, 28);
        sViewsWithIds.put(R.id.chartHistoryYearly, 29);
        sViewsWithIds.put(R.id.tvHistoryYearlyGraphText, 30);
        sViewsWithIds.put(R.id.tvDailyYaxis, 31);
    }
    // views
    @NonNull
    public final LinearLayout llRoot;
    // dirty flag
    public long mDirtyFlags = -1L;

    public FragmentHistoryYearlyBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds the 32-slot bindings array from the root view and hands it to the main
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, includedLayouts, sViewsWithIds));
    }
    public FragmentHistoryYearlyBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the observable slot count: unit text, start-date text and end-date text. The casts
        // must match the parent constructor's parameter order.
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
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[27]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[25]
            );
        // Tags are cleared on the views captured for binding.
        this.frameRootHistoryYearly.setTag(null);
        // llRoot comes from slot 1 and is declared here rather than passed to the parent.
        this.llRoot = (android.widget.LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.siteNameLabel.setTag(null);
        this.treeValue.setTag(null);
        this.yearlyLabel.setTag(null);
        // Stores this binding on the root, then marks everything dirty and schedules the first
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidation bit and lies in all three masks (0x19, 0x1a and 0x1c),
                // so a full pass refreshes every text.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, only this binding's own bits are checked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 10 is the view model; other ids return false.
        if (10 == variableId) {
            setViewModel((app.history.graph.HistoryGraphViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.history.graph.HistoryGraphViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 marks a new model and is also in all three masks, so every field is fetched and
            // registered again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1 and 2 are the unit, start-date and end-date fields registered in
        // executeBindings; returning true requests a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPrimaryField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelSecondaryField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTertiaryField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelPrimaryField(androidx.databinding.ObservableField<java.lang.String> ViewModelGetUnitTextandroidx, int fieldId) {
        // Only a whole-value change (field id 0) sets bit 0x1; the start and end handlers do the
        // same with 0x2 and 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSecondaryField(androidx.databinding.ObservableField<java.lang.String> ViewModelGetStartDateTextandroidx, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelTertiaryField(androidx.databinding.ObservableField<java.lang.String> ViewModelGetEndDateTextandroidx, int fieldId) {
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
        // Flags are taken and cleared under the lock, so changes made during this pass set new
        // bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelGetUnitTextandroidx = null;
        java.lang.String viewModelGetUnitText = null;
        java.lang.String viewModelGetStartDateText = null;
        app.history.graph.HistoryGraphViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelGetEndDateTextandroidx = null;
        java.lang.String viewModelGetEndDateText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelGetStartDateTextandroidx = null;

        // 0x1f covers every bit this binding sets; when none is set, all getter reads are skipped.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Each mask is the field's own bit plus 0x8 and 0x10: 0x19 for unit, 0x1a for start
            // date and 0x1c for end date. Example: an end-date change sets 0x4, which matches only
            // 0x1c, so only that field is refetched and only yearlyLabel is set.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getUnitText()
                        viewModelGetUnitTextandroidx = viewModel.getUnitText();
                    }
                    // Registers the current field in slot 0, replacing any earlier registration;
                    // with no model, null is passed.
                    updateRegistration(0, viewModelGetUnitTextandroidx);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getStartDateText()
                        viewModelGetStartDateTextandroidx = viewModel.getStartDateText();
                    }
                    updateRegistration(1, viewModelGetStartDateTextandroidx);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getEndDateText()
                        viewModelGetEndDateTextandroidx = viewModel.getEndDateText();
                    }
                    updateRegistration(2, viewModelGetEndDateTextandroidx);
            }
        }
        // Values are read after all registrations, and only for fields whose mask is dirty; a null
        // model or a null field leaves the text null.
        if ((dirtyFlags & 0x1aL) != 0 && viewModelGetStartDateTextandroidx != null) {
            // read viewModel.getStartDateText().get()
            viewModelGetStartDateText = viewModelGetStartDateTextandroidx.get();
        }
        if ((dirtyFlags & 0x1cL) != 0 && viewModelGetEndDateTextandroidx != null) {
            // read viewModel.getEndDateText().get()
            viewModelGetEndDateText = viewModelGetEndDateTextandroidx.get();
        }
        if ((dirtyFlags & 0x19L) != 0 && viewModelGetUnitTextandroidx != null) {
            // read viewModel.getUnitText().get()
            viewModelGetUnitText = viewModelGetUnitTextandroidx.get();
        }
        // Each text view is set only when its mask is dirty: the start date goes to treeValue, the
        // end date to yearlyLabel and the unit text to siteNameLabel.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.treeValue, viewModelGetStartDateText);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.yearlyLabel, viewModelGetEndDateText);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteNameLabel, viewModelGetUnitText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.getUnitText()
        flag 1 (0x2L): viewModel.getStartDateText()
        flag 2 (0x4L): viewModel.getEndDateText()
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
