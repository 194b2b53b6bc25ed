/*
 * Binds the weather widget layout to a WeatherViewModel. Depending on the display state it shows
 * either the indicator container or the switch container, and it mirrors the fahrenheit flag on
 * the switch. Clicks on the title, the switch and the status text become setFahrenheit calls: all
 * three listeners call back into onPositionClick with a source id that identifies the clicked
 * view. Observable changes set bits in mDirtyFlags through onFieldChange, and executeBindings
 * consumes those bits under the object's lock. The included unavailable-weather layout is a child
 * binding that is invalidated, run and given the lifecycle owner together with this one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WeatherWidgetFragmentBindingImpl extends WeatherWidgetFragmentBinding implements app.ui.click.PositionClickListener.PositionClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 to 5 are tagged views, 6 is the included layout, and 7 and 8 are views
        // found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // Included inside the view in slot 1 (indicatorContainer); its binding lands in slot 6,
        // which the constructor casts to the child binding type.
        sIncludes.setIncludes(1, 
            new String[] {"weather_not_available_layout"},
            new int[] {6},
            new int[] {com.valvador.conextsolar.R.layout.weather_not_available_layout});
        // Slots 7 and 8 become the superclass's viewPager and tabLayout fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.valvador.conextsolar.R.id.viewPager, 7);
        sViewsWithIds.put(com.valvador.conextsolar.R.id.viewPagerIndicator, 8);
    }
    // bit flags of the bindings that still have to be executed
    public long mDirtyFlags = -1L;
    @Nullable
    public final app.databinding.ListPanelBinding weatherNotAvailableLayout;
    @NonNull
    public final android.widget.FrameLayout viewPagerContainer;
    @NonNull
    public final android.widget.FrameLayout indicatorContainer;
    @NonNull
    public final android.widget.FrameLayout switchContainer;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat enableSwitch;
    @NonNull
    public final android.widget.TextView weatherStatusText;
    /**
     * Click listeners are created once in the constructor, and each carries the source id that
     * onPositionClick switches on.
     */
    @Nullable
    public final android.view.View.OnClickListener switchClickListener;
    @Nullable
    public final android.view.View.OnClickListener statusTextClickListener;
    @Nullable
    public final android.view.View.OnClickListener titleTextClickListener;

    public WeatherWidgetFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public WeatherWidgetFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observables: local id 0 is the display state and local id 1 is the fahrenheit flag.
        super(bindingComponent, root, 2
            , (androidx.viewpager.widget.ViewPager) bindings[7]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            );
        this.viewPagerContainer = (android.widget.FrameLayout) bindings[0];
        this.viewPagerContainer.setTag(null);
        this.indicatorContainer = (android.widget.FrameLayout) bindings[1];
        this.indicatorContainer.setTag(null);
        this.weatherNotAvailableLayout = (app.databinding.ListPanelBinding) bindings[6];
        setContainedBinding(this.weatherNotAvailableLayout);
        this.switchContainer = (android.widget.FrameLayout) bindings[2];
        this.switchContainer.setTag(null);
        this.titleText = (android.widget.TextView) bindings[3];
        this.titleText.setTag(null);
        this.enableSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[4];
        this.enableSwitch.setTag(null);
        this.weatherStatusText = (android.widget.TextView) bindings[5];
        this.weatherStatusText.setTag(null);
        setRootTag(root);
        // Source id 2 is the switch, 3 the status text and 1 the title. The listeners are created
        // before invalidateAll, so the first full pass has them ready to attach.
        switchClickListener = new app.ui.click.PositionClickListener(this, 2);
        statusTextClickListener = new app.ui.click.PositionClickListener(this, 3);
        titleTextClickListener = new app.ui.click.PositionClickListener(this, 1);
        // Replaces the initial all-ones mask with 0x8 and schedules the first pass.
        invalidateAll();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDisplayState((androidx.databinding.ObservableField<dashboard.weather.WeatherViewModel.DisplayState>) object, fieldId);
            case 1 :
                return onChangeViewModelFahrenheit((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelDisplayState(androidx.databinding.ObservableField<dashboard.weather.WeatherViewModel.DisplayState> ViewModelDisplayState, int fieldId) {
        // Only the whole-value change (field id 0) sets bit 0x1, and returning true asks the base
        // class to rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFahrenheit(androidx.databinding.ObservableBoolean ViewModelFahrenheit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 lies only in the 0xe mask, so a fahrenheit change rewrites the
                    // switch but leaves visibility alone.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable dashboard.weather.WeatherViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Dirty bits: 0x1 display state, 0x2 fahrenheit, 0x4 new model, 0x8 full invalidate. The
        // bits 0x10 to 0x80 only record branch outcomes inside this pass. The mask is taken and
        // zeroed under the lock, so changes that arrive mid-pass run on the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        dashboard.weather.WeatherViewModel viewModel = mViewModel;
        boolean viewModelFahrenheitGet = false;
        androidx.databinding.ObservableField<dashboard.weather.WeatherViewModel.DisplayState> viewModelDisplayState = null;
        boolean viewModelDisplayStateLocationNotSet = false;
        dashboard.weather.WeatherViewModel.DisplayState viewModelDisplayStateGet = null;
        androidx.databinding.ObservableBoolean viewModelFahrenheit = null;

        // 0xd is 0x8|0x4|0x1.
        if ((dirtyFlags & 0xdL) != 0) {


            if (viewModel != null) {
                // read viewModel.displayState
                viewModelDisplayState = viewModel.displayState;
            }
            // Registering null when there is no model drops the previous display-state listener.
            updateRegistration(0, viewModelDisplayState);


            if (viewModelDisplayState != null) {
                // read viewModel.displayState.get()
                viewModelDisplayStateGet = viewModelDisplayState.get();
            }


            // read viewModel.displayState.get() == dashboard.weather.WeatherViewModel.DisplayState.LOCATION_NOT_SET
            viewModelDisplayStateLocationNotSet = (viewModelDisplayStateGet) == (dashboard.weather.WeatherViewModel.DisplayState.LOCATION_NOT_SET);
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModelDisplayStateLocationNotSet) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // 0xe is 0x8|0x4|0x2; with no model or no observable, the switch is set unchecked.
        if ((dirtyFlags & 0xeL) != 0) {


            if (viewModel != null) {
                // read viewModel.fahrenheit
                viewModelFahrenheit = viewModel.fahrenheit;
            }
            updateRegistration(1, viewModelFahrenheit);


            if (viewModelFahrenheit != null) {
                // read viewModel.fahrenheit.get()
                viewModelFahrenheitGet = viewModelFahrenheit.get();
            }
        }

        if ((dirtyFlags & 0xdL) != 0) {

            // The two containers always take opposite visibilities, so exactly one of them is
            // shown.
            this.indicatorContainer.setVisibility(((viewModelDisplayStateLocationNotSet) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
            this.switchContainer.setVisibility(((viewModelDisplayStateLocationNotSet) ? (android.view.View.GONE) : (android.view.View.VISIBLE)));
        }
        // Listeners are attached only on a full invalidate because they never change after
        // construction.
        if ((dirtyFlags & 0x8L) != 0) {

            this.titleText.setOnClickListener(titleTextClickListener);
            this.enableSwitch.setOnClickListener(switchClickListener);
            this.weatherStatusText.setOnClickListener(statusTextClickListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enableSwitch, viewModelFahrenheitGet);
        }
        // The included layout's pending bindings run in the same pass.
        androidx.databinding.ViewDataBinding.executeBindingsOn(weatherNotAvailableLayout);
    }
    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any dirty bit is set here or the included binding has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (weatherNotAvailableLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit is assigned rather than OR-ed; 0x8 lies in every mask checked in
                // executeBindings, so everything is recomputed anyway.
                mDirtyFlags = 0x8L;
        }
        weatherNotAvailableLayout.invalidateAll();
        requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner.
        weatherNotAvailableLayout.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 3 is accepted; other ids return false, and a value of another type
        // fails the cast.
        boolean variableSet = true;
        if (3 == variableId) {
            setViewModel((dashboard.weather.WeatherViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    @Override
    public final void onPositionClick(int sourceId , android.view.View viewClicked) {
        // With a null model, the click is dropped; id 1 passes false, id 3 passes true, and id 2
        // passes the switch's own state.
        switch(sourceId) {
            case 1: {
                dashboard.weather.WeatherViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.setFahrenheit(false);
                }
                break;
            }
            case 2: {
                dashboard.weather.WeatherViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    // the clicked view is the switch itself
                    android.widget.CompoundButton button = (androidx.appcompat.widget.SwitchCompat) viewClicked;
                    if (button != null) {
                        viewModel.setFahrenheit(button.isChecked());
                    }
                }
                break;
            }
            case 3: {
                dashboard.weather.WeatherViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.setFahrenheit(true);
                }
                break;
            }
        }
    }
}
