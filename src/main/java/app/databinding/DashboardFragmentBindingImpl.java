/*
 * Binds the dashboard layout's views to a CardState view model, a shared session timer and a
 * static device name, and hosts three included power-flow child bindings. The constructor maps the
 * inflated view tree into a 43-slot array. It hands most entries to the superclass and keeps the
 * rest, plus the child bindings, in its own fields. Observable changes arrive through
 * onFieldChange, which sets bits in mDirtyFlags, and setViewModel and invalidateAll set their own
 * bits and request a rebind. executeBindings then takes and clears those bits under the object's
 * lock, recomputes only the values whose masks match, writes them to the views and finally runs
 * the child bindings.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DashboardFragmentBindingImpl extends DashboardFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 43 is the size of the bindings array that mapBindings fills; the constructor reads slots
        // 0 to 42, and the same count is passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(43);
        // The view in slot 2 (liveDataContainer) hosts three included layouts whose bindings land
        // in slots 7, 8 and 9 in the listed order; the constructor casts those slots to three
        // child binding types, so reordering this table without changing those casts makes the
        // casts fail.
        sIncludes.setIncludes(2, 
            new String[] {"powerflow_component5", "powerflow_component4", "powerflow_component3"},
            new int[] {7, 8, 9},
            new int[] {com.valvador.conextsolar.R.layout.powerflow_component5,
                com.valvador.conextsolar.R.layout.powerflow_component4,
                com.valvador.conextsolar.R.layout.powerflow_component3});
        // Views found by android id rather than by binding tag; each id maps to a fixed slot from
        // 10 to 42, and the constructor reads those slots by the same numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.valvador.conextsolar.R.id.weatherWidgetFragment, 10);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.ll_last_updated, 11);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.lyt_site_name, 12);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tv_site_name_label, 13);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tv_last_updated_value, 14);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.rl_LiveData, 15);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.llTempRight, 16);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvNormal, 17);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.liveDataSwitch, 18);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvLive, 19);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.no_data_available_lyt, 20);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.no_data_available_txt, 21);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.llCo2SolarTree, 22);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.rlSolarEarning, 23);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.imgSolarEarning, 24);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvSolarEarning, 25);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvSolarEarningValue, 26);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.viewSolarEarning, 27);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.rlTreePlanted, 28);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.imgTreePlanted, 29);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvTreePanted, 30);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvTreePlantedValue, 31);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.viewTreePlanted, 32);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.rlCo2Avoided, 33);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.imgCo2Avoided, 34);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvCo2Avoided, 35);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tvCo2AvoidedValue, 36);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.graph_full_layout, 37);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.today_txt, 38);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.llDynamicChips, 39);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tv_y_axis_value, 40);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.line_chart, 41);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.tv_x_axis_value, 42);
    }
    /**
     * Child binding from slot 7. Like the other two children, it is registered with
     * setContainedBinding and driven from this binding's executeBindings, invalidateAll,
     * hasPendingBindings and setLifecycleOwner.
     */
    @Nullable
    public final app.databinding.DashboardIndicatorBinding powerFlowComponent5;
    @Nullable
    public final app.databinding.AlarmIndicatorBinding powerFlowComponent4;
    @Nullable
    public final app.databinding.AnimationLayoutBinding powerFlowComponent3;
    @NonNull
    public final android.widget.FrameLayout rootFrame;
    /**
     * Slot 2; the include table above places the three child layouts inside this container.
     */
    @NonNull
    public final android.widget.LinearLayout liveDataContainer;
    /**
     * Slot 5; its visibility is always set together with chartContainer's from the same computed
     * value.
     */
    @NonNull
    public final android.view.View separatorView;
    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree using the include and id tables above and returns the
     * 43-element array that the next constructor unpacks.
     */
    public DashboardFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    public DashboardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observables this binding can register, local ids 0, 1 and 2 in
        // onFieldChange and executeBindings. The casts follow the superclass constructor's
        // parameter order, and a slot holding a different view type fails with ClassCastException.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[29]
            , (com.welvibex.aachartlib.aachartcreator.AAChartView) bindings[41]
            , (androidx.appcompat.widget.SwitchCompat) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[40]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[32]
            , (android.widget.FrameLayout) bindings[10]
            );
        // Once the views are held in fields, their view tags are cleared because they are no
        // longer needed to find them.
        this.headerLayout.setTag(null);
        this.chartContainer.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.liveDataContainer = (android.widget.LinearLayout) bindings[2];
        this.liveDataContainer.setTag(null);
        this.powerFlowComponent5 = (app.databinding.DashboardIndicatorBinding) bindings[7];
        // Registers the child binding with this binding as its parent.
        setContainedBinding(this.powerFlowComponent5);
        this.powerFlowComponent4 = (app.databinding.AlarmIndicatorBinding) bindings[8];
        setContainedBinding(this.powerFlowComponent4);
        this.powerFlowComponent3 = (app.databinding.AnimationLayoutBinding) bindings[9];
        setContainedBinding(this.powerFlowComponent3);
        this.separatorView = (android.view.View) bindings[5];
        this.separatorView.setTag(null);
        this.valueLabel7.setTag(null);
        this.valueLabel11.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Replaces the initial all-ones dirty mask with the invalidate bit alone and schedules the
        // first full bind, which is also when the device name is first read.
        invalidateAll();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLocationAvailability((androidx.databinding.ObservableField<dashboard.weather.CardState.Availability>) object, fieldId);
            case 1 :
                return onChangeViewModelLiveDataEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSessionTimerText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelLocationAvailability(androidx.databinding.ObservableField<dashboard.weather.CardState.Availability> ViewModelLocationAvailability, int fieldId) {
        // Field id 0 is the whole-value change that ObservableField and ObservableBoolean send on
        // set, and other ids are not acted on. Returning true tells the base class a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelLiveDataEnabled(androidx.databinding.ObservableBoolean ViewModelLiveDataEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 lies inside the 0x1b mask, so toggling live data re-runs the whole
                    // visibility computation.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSessionTimerText(androidx.databinding.ObservableField<java.lang.String> SessionTimerText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 lies only in the 0x14 mask, so a timer change re-reads the timer
                    // text and nothing else.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the new model, sets bit 0x8 (part of the 0x1b mask), reports property id 2 to
     * listeners and schedules a rebind. A null model is accepted, and on the next bind it leaves
     * the cards hidden because the availability then reads as null.
     */
    public void setViewModel(@Nullable dashboard.weather.CardState ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Dirty bits: 0x1 availability, 0x2 live-data flag, 0x4 timer text, 0x8 new view model,
        // 0x10 full invalidate. The pairs 0x80/0x100 and 0x20/0x40 only record false/true branch
        // outcomes within this pass. Taking the mask and zeroing it under the lock means changes
        // that arrive during the pass are kept for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        dashboard.weather.CardState viewModel = this.viewModel;
        java.lang.String lastDeviceNameValue = null;
        java.lang.String sessionTimerTextStringValue = null;
        boolean viewModelLocationAvailable = false;
        androidx.databinding.ObservableField<dashboard.weather.CardState.Availability> viewModelLocationAvailability = null;
        dashboard.weather.CardState.Availability viewModelLocationAvailabilityGet = null;
        boolean viewModelLiveDataEnabledBoolean = false;
        boolean viewModelLiveDataEnabledBooleanNot = false;
        androidx.databinding.ObservableBoolean viewModelLiveDataEnabled = null;
        boolean cardViewsShown = false;
        int cardViewsVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> sessionTimerText = null;

        if ((dirtyFlags & 0x10L) != 0) {
            // lastDeviceName is a plain static field rather than an observable, so the label picks
            // up a new device name only when invalidateAll runs.
            lastDeviceNameValue = com.valvador.conextsolar.SolarGatewayApplication.lastDeviceName;
        }
        if ((dirtyFlags & 0x14L) != 0) {


            // read the shared timer text
            sessionTimerText = session.SessionTimer.getInstance().timerText;
            // Registering under id 2 makes each later set on the singleton's observable reach
            // onChangeSessionTimerText.
            updateRegistration(2, sessionTimerText);


            // A null observable leaves the label text null.
            if (sessionTimerText != null) {
                sessionTimerTextStringValue = sessionTimerText.get();
            }
        }
        // 0x1b is 0x10|0x8|0x2|0x1, so a full invalidate, a new model, a live-data change or an
        // availability change each recompute visibility.
        if ((dirtyFlags & 0x1bL) != 0) {


            if (viewModel != null) {
                // read viewModel.locationAvailability
                viewModelLocationAvailability = viewModel.availability;
            }
            // Registering null, as happens when the model is null, drops any earlier listener held
            // for id 0.
            updateRegistration(0, viewModelLocationAvailability);


            if (viewModelLocationAvailability != null) {
                // read viewModel.locationAvailability.get()
                viewModelLocationAvailabilityGet = viewModelLocationAvailability.get();
            }


            // read viewModel.locationAvailability.get() == dashboard.weather.CardState.Availability.AVAILABLE
            viewModelLocationAvailable = (viewModelLocationAvailabilityGet) == (dashboard.weather.CardState.Availability.AVAILABLE);
            if ((dirtyFlags & 0x1bL) != 0) {
                // Records the branch so that the live-data block below runs only when location is
                // available.
                if (viewModelLocationAvailable) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // When location is not available, this block is skipped: the live-data flag is neither
        // read nor registered, and its negation stays false.
        if ((dirtyFlags & 0x100L) != 0) {


            if (viewModel != null) {
                // read viewModel.liveDataEnabled
                viewModelLiveDataEnabled = viewModel.visible;
            }
            updateRegistration(1, viewModelLiveDataEnabled);


            if (viewModelLiveDataEnabled != null) {
                // read viewModel.liveDataEnabled.get()
                viewModelLiveDataEnabledBoolean = viewModelLiveDataEnabled.get();
            }
            // read !viewModel.liveDataEnabled.get()
            viewModelLiveDataEnabledBooleanNot = !viewModelLiveDataEnabledBoolean;
        }

        // Worked cases: AVAILABLE with live data off gives shown true and VISIBLE; AVAILABLE with
        // live data on gives GONE; any other availability, or a null model, gives GONE without
        // consulting the live-data flag.
        if ((dirtyFlags & 0x1bL) != 0) {

                // read viewModel.locationAvailability.get() == dashboard.weather.CardState.Availability.AVAILABLE && !viewModel.liveDataEnabled.get()
                cardViewsShown = ((viewModelLocationAvailable) ? (viewModelLiveDataEnabledBooleanNot) : (false));
            if ((dirtyFlags & 0x1bL) != 0) {
                if (cardViewsShown) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            cardViewsVisibility = ((cardViewsShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1bL) != 0) {

            // The chart container and the separator always receive the same visibility.
            this.chartContainer.setVisibility(cardViewsVisibility);
            this.separatorView.setVisibility(cardViewsVisibility);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueLabel7, lastDeviceNameValue);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueLabel11, sessionTimerTextStringValue);
        }
        // Each child binding runs its own pending bindings in the same pass, after this binding's
        // views have been written.
        androidx.databinding.ViewDataBinding.executeBindingsOn(powerFlowComponent5);
        androidx.databinding.ViewDataBinding.executeBindingsOn(powerFlowComponent4);
        androidx.databinding.ViewDataBinding.executeBindingsOn(powerFlowComponent3);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (powerFlowComponent5.hasPendingBindings()) {
            return true;
        }
        if (powerFlowComponent4.hasPendingBindings()) {
            return true;
        }
        if (powerFlowComponent3.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit is assigned rather than OR-ed; 0x10 sits inside both the 0x14 and 0x1b
                // masks, so every value is recomputed anyway.
                mDirtyFlags = 0x10L;
        }
        powerFlowComponent5.invalidateAll();
        powerFlowComponent4.invalidateAll();
        powerFlowComponent3.invalidateAll();
        requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The children get the same owner, so their bindings follow the same lifecycle as this
        // one.
        super.setLifecycleOwner(lifecycleOwner);
        powerFlowComponent5.setLifecycleOwner(lifecycleOwner);
        powerFlowComponent4.setLifecycleOwner(lifecycleOwner);
        powerFlowComponent3.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((dashboard.weather.CardState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

}
