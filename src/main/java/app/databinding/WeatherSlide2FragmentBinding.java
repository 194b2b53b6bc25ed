/*
 * Shows a four-day forecast by copying a weather view model's per-day name, icon and temperature
 * observables into twelve views. Construction maps the layout's tagged views into three per-day
 * arrays and schedules a first pass. A new model or a change in any observed field sets dirty bits
 * and requests a rebind. executeBindings then rereads the model, re-registers listeners on all
 * twelve observables and rewrites every view. iconDrawable turns the icon value into a drawable
 * resource.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvador.conextsolar.R;

import dashboard.weather.WeatherViewModel;

/**
 * Binds the second weather slide: the four forecast days, each a day name, an icon and a
 * temperature. Slots 1 to 12 hold the tagged views row by row; local field ids 0 to 11 are the
 * day, icon and temperature observables of day 1 to 4 in the same order.
 */
public class WeatherSlide2FragmentBinding extends WeatherSlideFragmentBinding2 {

    /**
     * Null because the layout includes no other layouts and finds no view by id alone. Every bound
     * view carries a tag.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout mboundView0;
    /**
     * Index 0 to 3 is forecast day 1 to 4. The three arrays line up, so dayTexts[i], dayIcons[i]
     * and tempTexts[i] form one row.
     */
    @NonNull
    public final TextView[] dayTexts = new TextView[4];
    @NonNull
    public final ImageView[] dayIcons = new ImageView[4];
    @NonNull
    public final TextView[] tempTexts = new TextView[4];
    // bit 0 marks any observed change, bit 1 a new view model; -1 until the first pass
    public long mDirtyFlags = -1L;

    public WeatherSlide2FragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills 13 slots: the root at slot 0 plus the twelve
        // row views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public WeatherSlide2FragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 12 observed fields, one for each updateRegistration id from 0 to 11.
        super(bindingComponent, root, 12);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        for (int day = 0; day < 4; day++) {
            // For example, day 2 (index 1) takes its views from slots 4, 5 and 6, and day 4 from
            // slots 10, 11 and 12.
            dayTexts[day] = (TextView) bindings[1 + day * 3];
            dayIcons[day] = (ImageView) bindings[2 + day * 3];
            tempTexts[day] = (TextView) bindings[3 + day * 3];
            // The tags served only to locate the views for mapBindings, and each view is now held
            // in a field.
            dayTexts[day].setTag(null);
            dayIcons[day].setTag(null);
            tempTexts[day].setTag(null);
        }
        setRootTag(root);
        // Marks a full rebind so the views are filled on the first pass, even before any model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts at -1, so the binding already counts as pending before
            // invalidateAll runs.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 10 is the id of the viewModel variable (DataBinderMapperImpl.InnerBrLookup).
        if (10 == variableId) {
            setViewModel((WeatherViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable WeatherViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change of the whole value (field id 0) needs a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // localFieldId is not checked, so a change in any of the twelve observables sets the
            // same bit and leads to a full pass.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The flags are cleared without being read. Every pass therefore rewrites all twelve
            // views, whichever bit was set.
            mDirtyFlags = 0;
        }
        // The model is read once into a local so that all four days in one pass come from the same
        // model.
        WeatherViewModel viewModel = this.viewModel;
        for (int day = 0; day < 4; day++) {
            ObservableField<String> dayName = null;
            ObservableField<WeatherViewModel.WeatherIcon> icon = null;
            ObservableInt temp = null;
            if (viewModel != null) {
                // The chained conditions pick each day's fields by index, and index 3 falls
                // through to day 4.
                dayName = day == 0 ? viewModel.day1Day : day == 1 ? viewModel.day2Day : day == 2 ? viewModel.day3Day : viewModel.day4Day;
                icon = day == 0 ? viewModel.day1Icon : day == 1 ? viewModel.day2Icon : day == 2 ? viewModel.day3Icon : viewModel.day4Icon;
                temp = day == 0 ? viewModel.day1TempDisplay : day == 1 ? viewModel.day2TempDisplay
                        : day == 2 ? viewModel.day3TempDisplay : viewModel.day4TempDisplay;
            }
            // A null observable drops the earlier listener of that slot.
            updateRegistration(day * 3, (Observable) dayName);
            updateRegistration(day * 3 + 1, (Observable) icon);
            updateRegistration(day * 3 + 2, (Observable) temp);
            TextViewBindingAdapter.setText(dayTexts[day], dayName != null ? dayName.get() : null);
            ImageViewBindingAdapter.setImageDrawable(dayIcons[day], AppCompatResources.getDrawable(
                    dayIcons[day].getContext(), iconDrawable(icon != null ? icon.get() : null)));
            // An ObservableInt holding 21 shows as "21°". With no model, the text is set to null.
            TextViewBindingAdapter.setText(tempTexts[day], temp != null ? temp.get() + "°" : null);
        }
    }

    /**
     * The same icons as the first slide; a missing or unknown icon is transparent.
     */
    private static int iconDrawable(@Nullable WeatherViewModel.WeatherIcon icon) {
        // executeBindings passes null when there is no model or when the icon field holds no
        // value.
        if (icon == null) {
            return R.drawable.icv_transparent;
        }
        switch (icon) {
            case LIGHTING:
                return R.drawable.icv_weather_lightning;
            case CLEAR_NIGHT:
                return R.drawable.icv_weather_clear_night;
            case CLOUDY:
                return R.drawable.icv_weather_cloudy;
            case HEAVY_RAIN:
                return R.drawable.icv_weather_heavy_rain;
            case PARTY_CLOUDY:
                return R.drawable.icv_weather_partly_cloudy;
            case SNOWY:
                return R.drawable.icv_weather_snowy;
            case SUNNY:
                return R.drawable.icv_weather_sunny;
            // Any enum constant not listed above ends up here and shows nothing.
            default:
                return R.drawable.icv_transparent;
        }
    }
}
