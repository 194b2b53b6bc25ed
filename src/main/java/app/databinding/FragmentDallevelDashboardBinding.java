/*
 * Binds the inflated dashboard layout to a CardState and keeps the content frame and divider
 * visibility in step with it. The constructor turns the view tree into a 35-slot array using the
 * static id and include tables. It passes those slots to the parent's view fields, links the three
 * included bindings and calls invalidateAll. The view model setter and the observable callbacks
 * set bits in mDirtyFlags under the object lock, and the setter also requests a rebind.
 * executeBindings then takes and clears those bits and reads the availability field and the
 * visible flag. It shows flContent and viewDivider only when availability is AVAILABLE and the
 * flag is false, and finally runs the included bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvador.conextsolar.R;

import dashboard.weather.CardState;

/**
 * Concrete binding for the layout: the parent holds the shared view fields and mViewModel, and
 * this class adds the root frame, the second root, the divider, the included bindings and the
 * CardState-driven visibility logic.
 */
public class FragmentDallevelDashboardBinding extends FragmentDashboardBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // 35 is the size of the bindings array that mapBindings fills; the constructor passes the
        // same count.
        includedLayouts = new ViewDataBinding.IncludedLayouts(35);
        // The view in slot 2 (llRoot2) holds three included layouts. Their bindings go into slots
        // 5, 6 and 7, following the order of the name and layout arrays.
        includedLayouts.setIncludes(
                2, new String[]{"powerflow_component5", "powerflow_component4", "powerflow_component3"},
                new int[]{5, 6, 7}, new int[]{R.layout.powerflow_component5, R.layout.powerflow_component4, R.layout.powerflow_component3});
        // Maps each listed view id to a fixed slot from 8 to 34, which the constructor then reads
        // to fill the parent's fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_last_updated, 8);
        sViewsWithIds.put(R.id.lyt_site_name, 9);
        sViewsWithIds.put(R.id.tv_site_name_label, 10);
        sViewsWithIds.put(R.id.tv_site_name, 11);
        sViewsWithIds.put(R.id.tv_last_updated_value, 12);
        sViewsWithIds.put(R.id.no_data_available_lyt, 13);
        sViewsWithIds.put(R.id.no_data_available_txt, 14);
        sViewsWithIds.put(R.id.llCo2SolarTree, 15);
        sViewsWithIds.put(R.id.rlSolarEarning, 16);
        sViewsWithIds.put(R.id.imgSolarEarning, 17);
        sViewsWithIds.put(R.id.tvSolarEarning, 18);
        sViewsWithIds.put(R.id.tvSolarEarningValue, 19);
        sViewsWithIds.put(R.id.rlTreePlanted, 20);
        sViewsWithIds.put(R.id.imgTreePlanted, 21);
        sViewsWithIds.put(R.id.tvTreePanted, 22);
        sViewsWithIds.put(R.id.tvTreePlantedValue, 23);
        sViewsWithIds.put(R.id.viewTreePlanted, 24);
        sViewsWithIds.put(R.id.rlCo2Avoided, 25);
        sViewsWithIds.put(R.id.imgCo2Avoided, 26);
        sViewsWithIds.put(R.id.tvCo2Avoided, 27);
        sViewsWithIds.put(R.id.tvCo2AvoidedValue, 28);
        sViewsWithIds.put(R.id.graph_full_layout, 29);
        sViewsWithIds.put(R.id.today_txt, 30);
        sViewsWithIds.put(R.id.llDynamicChips, 31);
        sViewsWithIds.put(R.id.tv_y_axis_value, 32);
        sViewsWithIds.put(R.id.line_chart, 33);
        sViewsWithIds.put(R.id.tv_x_axis_value, 34);
    }

    // views
    @NonNull
    public final FrameLayout rootFrame;
    /**
     * Second linear layout, from slot 2, which hosts the three included powerflow layouts.
     */
    @NonNull
    public final LinearLayout llRoot2;
    /**
     * Child bindings of the included layouts; this class forwards invalidation, pending checks,
     * the lifecycle owner and bind execution to each of them.
     */
    @Nullable
    public final DashboardIndicatorBinding powerflowComponent5;
    @Nullable
    public final AlarmIndicatorBinding powerflowComponent4;
    @Nullable
    public final AnimationLayoutBinding powerflowComponent3;
    @NonNull
    public final View viewDivider;
    // dirty flag
    public long mDirtyFlags = -1L;

    /**
     * Builds the 35-slot bindings array from the root view with the static tables, then hands it
     * to the main constructor.
     */
    public FragmentDallevelDashboardBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, includedLayouts, sViewsWithIds));
    }

    public FragmentDallevelDashboardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding registers: 0 for availability and 1
        // for the visible flag. The casts must follow the parent constructor's parameter order;
        // for example, slot 4 becomes flContent, slot 29 llSummary and slot 33 the chart.
        super(bindingComponent, root, 2

                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[29]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[21]
                , (com.welvibex.aachartlib.aachartcreator.AAChartView) bindings[33]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[31]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (android.widget.RelativeLayout) bindings[25]
                , (android.widget.RelativeLayout) bindings[16]
                , (android.widget.RelativeLayout) bindings[20]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[34]
                , (android.widget.TextView) bindings[32]
                , (android.view.View) bindings[24]
        );
        this.llRoot2 = (android.widget.LinearLayout) bindings[2];
        // Once the bound views are captured in fields, their layout tags are cleared.
        this.llRoot2.setTag(null);
        this.llRoot.setTag(null);
        this.flContent.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.viewDivider = (android.view.View) bindings[3];
        this.viewDivider.setTag(null);
        this.powerflowComponent5 = (app.databinding.DashboardIndicatorBinding) bindings[5];
        // Links the child binding to this one as its container, before the first bind.
        setContainedBinding(this.powerflowComponent5);
        this.powerflowComponent4 = (app.databinding.AlarmIndicatorBinding) bindings[6];
        setContainedBinding(this.powerflowComponent4);
        this.powerflowComponent3 = (app.databinding.AnimationLayoutBinding) bindings[7];
        setContainedBinding(this.powerflowComponent3);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is not tied to any observable. Any bit in 0xf makes executeBindings
            // recompute all values, so this single bit forces a full bind. Plain assignment drops
            // bits already set, which the full pass covers anyway.
            mDirtyFlags = 0x8L;
        }
        // Children are invalidated as well, so a full rebind also refreshes the included layouts.
        powerflowComponent5.invalidateAll();
        powerflowComponent4.invalidateAll();
        powerflowComponent3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own dirty bits are checked under the same lock the writers use; the
            // children are asked only when this binding has none.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (powerflowComponent5.hasPendingBindings()) {
            return true;
        }
        if (powerflowComponent4.hasPendingBindings()) {
            return true;
        }
        if (powerflowComponent3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 2 is the view model; any other id is reported as not handled by returning
        // false.
        if (2 == variableId) {
            setViewModel((CardState) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    public void setViewModel(@Nullable CardState ViewModel) {
        // The field is assigned before the dirty bit is set, so the next executeBindings pass
        // reads the new model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x4 marks the model itself as replaced; executeBindings treats it like the other low
            // bits and rereads both observables.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of bindable property 2 that the model changed, then schedules a
        // rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        powerflowComponent5.setLifecycleOwner(lifecycleOwner);
        powerflowComponent4.setLifecycleOwner(lifecycleOwner);
        powerflowComponent3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 for the availability field and
        // 1 for the visible flag. Returning true tells the runtime that a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelAvailability((androidx.databinding.ObservableField<CardState.Availability>) object, fieldId);
            case 1:
                return onChangeViewModelFlag((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModelAvailability(androidx.databinding.ObservableField<CardState.Availability> object, int fieldId) {
        // Observable fields report a whole-value change as field id 0; other ids are ignored and
        // leave the binding clean.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same as the availability handler, but records the change with bit 0x2.
     */
    public final boolean onChangeViewModelFlag(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock. A change that arrives during this pass
        // therefore sets fresh bits and triggers a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<CardState.Availability> viewModelAvailability = null;
        CardState.Availability viewModelAvailabilityGet = null;
        CardState viewModel = mViewModel;
        int viewModelAvailabilityEqualsAVAILABLEViewGONE = 0;
        boolean viewModelAvailabilityEqualsAVAILABLEViewVISIBLEViewGONE = false;
        androidx.databinding.ObservableBoolean viewModelFlag = null;
        boolean viewModelFlagBooleanViewVISIBLEViewGONE = false;

        // Any bit from 0x1 to 0x8 means the model, one of its observables or a full invalidation
        // changed, and all derived values are then recomputed together.
        if ((dirtyFlags & 0xfL) != 0) {
            if (viewModel != null) {
                // read viewModel.availability
                viewModelAvailability = viewModel.availability;
            }
            // Listens to the current availability field in slot 0, replacing any earlier
            // registration; when there is no view model, null is passed.
            updateRegistration(0, viewModelAvailability);


            if (viewModelAvailability != null) {
                // read viewModel.availability.get()
                viewModelAvailabilityGet = viewModelAvailability.get();
            }


            // read viewModel.availability.get() == AVAILABLE
            viewModelAvailabilityEqualsAVAILABLEViewVISIBLEViewGONE = (viewModelAvailabilityGet) == (CardState.Availability.AVAILABLE);
            // Records the branch taken: 0x80 when availability is AVAILABLE and 0x40 otherwise.
            // Only 0x80 is tested next.
            if (viewModelAvailabilityEqualsAVAILABLEViewVISIBLEViewGONE) {
                dirtyFlags |= 0x80L;
            } else {
                dirtyFlags |= 0x40L;
            }
        }
        // The visible flag is read and registered in slot 1 only while availability is AVAILABLE,
        // because otherwise its value cannot change the result.
        if ((dirtyFlags & 0x80L) != 0) {
            if (viewModel != null) {
                // read viewModel.flag
                viewModelFlag = viewModel.visible;
            }
            updateRegistration(1, viewModelFlag);


            // read !viewModel.flag.get()
            viewModelFlagBooleanViewVISIBLEViewGONE = !(viewModelFlag != null ? viewModelFlag.get() : false);
        }
        // Forces the result to false when availability is not AVAILABLE, so the flag alone can
        // never show the content.
        if ((dirtyFlags & 0xfL) != 0) {
            if (!viewModelAvailabilityEqualsAVAILABLEViewVISIBLEViewGONE) {
                viewModelFlagBooleanViewVISIBLEViewGONE = false;
            }
            // Example: availability AVAILABLE with the flag false gives VISIBLE. The flag true, or
            // availability null or any other value, gives GONE. A null flag reads as false, so an
            // available card with no flag stays visible.
            dirtyFlags |= viewModelFlagBooleanViewVISIBLEViewGONE ? 0x20L : 0x10L;

            // visible only while available and the flag is not set
            viewModelAvailabilityEqualsAVAILABLEViewGONE = viewModelFlagBooleanViewVISIBLEViewGONE ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The frame and the divider always share one visibility.
        if ((dirtyFlags & 0xfL) != 0) {
            this.flContent.setVisibility(viewModelAvailabilityEqualsAVAILABLEViewGONE);
            this.viewDivider.setVisibility(viewModelAvailabilityEqualsAVAILABLEViewGONE);
        }
        // The included bindings run their own pending bindings on every pass, after this binding's
        // views are set, whether or not this binding's own flags were dirty.
        executeBindingsOn(powerflowComponent5);
        executeBindingsOn(powerflowComponent4);
        executeBindingsOn(powerflowComponent3);
    }
  /* flag mapping
      flag 0 (0x1L): viewModel.availability
      flag 1 (0x2L): viewModel.flag
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
      flag 4 (0x10L): viewModel.availability.get() == AVAILABLE && !viewModel.flag.get() is false
      flag 5 (0x20L): viewModel.availability.get() == AVAILABLE && !viewModel.flag.get() is true
      flag 6 (0x40L): viewModel.availability.get() == AVAILABLE is false
      flag 7 (0x80L): viewModel.availability.get() == AVAILABLE is true
  flag mapping end*/
}
