/*
 * Binds the weather slide layout to a WeatherViewModel and to the StatusHolder instance's label.
 * It shows a formatted temperature line, a condition icon, the label in titleText and a site name
 * in unitText, and it hides the whole slide while no location is set. Callbacks and setters OR one
 * bit each into mDirtyFlags under the lock, and invalidateAll sets 0x80. executeBindings takes
 * those bits, computes a view's value only when a related bit is set, and then writes just those
 * views.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvador.conextsolar.R;

import app.util.GatewayPrefs;
import app.util.StatusHolder;
import dashboard.weather.WeatherViewModel;

public class WeatherSlideBindingImpl extends WeatherSlideFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 7 hold id-only views. Slots 0 to 4 are the root, the text views at slots 1
        // and 2, the icon and the temperature text.
        sViewsWithIds.put(R.id.textView9, 5);
        sViewsWithIds.put(R.id.textView11, 6);
        sViewsWithIds.put(R.id.view, 7);
    }

    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final ImageView weatherIcon;
    @NonNull
    public final TextView temperatureText;
    // dirty flags
    public long mDirtyFlags = -1L;

    public WeatherSlideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans the tree once into eight slots and passes the array on.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public WeatherSlideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observable local fields, ids 0 to 5, are registered later in executeBindings. For
        // example, slot 6 is the view with id textView11 and slot 7 the view with id view.
        super(bindingComponent, root, 6
                , (TextView) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (View) bindings[7]
        );
        this.titleText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.temperatureText = (TextView) bindings[4];
        this.temperatureText.setTag(null);
        this.unitText.setTag(null);
        this.weatherIcon = (ImageView) bindings[3];
        this.weatherIcon.setTag(null);
        setRootTag(root);
        // Ends construction with a full invalidation, so every bound view is filled on the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x80, discarding the -1 start value and any pending bits. Every mask in
            // executeBindings includes 0x80, so nothing is skipped.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted. Any other id returns false without touching the binding.
        if (3 == variableId) {
            setViewModel((WeatherViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable WeatherViewModel viewModel) {
        // The model is stored before bit 0x40 is set, so the rebind reads it. The old model's
        // observables stay registered until executeBindings points each local field at the new
        // ones.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the updateRegistration calls in executeBindings: 0 the
        // temperature display, 1 the StatusHolder label, 2 the display state, 3 the weather
        // description, 4 the fahrenheit flag and 5 the current icon.
        switch (localFieldId) {
            case 0:
                return onTemperatureChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 1:
                return onSessionNameChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onLocationStatusChanged((androidx.databinding.ObservableField<dashboard.weather.WeatherViewModel.DisplayState>) object, fieldId);
            case 3:
                return onSiteNameChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4:
                return onUnitChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onConditionChanged((androidx.databinding.ObservableField<dashboard.weather.WeatherViewModel.WeatherIcon>) object, fieldId);
        }
        return false;
    }

    public final boolean onTemperatureChanged(androidx.databinding.ObservableInt observable, int fieldId) {
        // Each handler sets only its own bit, and only for field id 0, a change of the whole
        // value. Returning true lets the runtime schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean onSessionNameChanged(androidx.databinding.ObservableField<java.lang.String> observable, int fieldId) {
        // Reached through local field 1, the StatusHolder label, so bit 0x2 refreshes titleText.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean onLocationStatusChanged(androidx.databinding.ObservableField<WeatherViewModel.DisplayState> observable, int fieldId) {
        // Bit 0x4 is the display state and drives the root's visibility.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean onSiteNameChanged(androidx.databinding.ObservableField<java.lang.String> observable, int fieldId) {
        // Reached through local field 3, the weather description, so bit 0x8 refreshes the
        // temperature line.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean onUnitChanged(androidx.databinding.ObservableBoolean observable, int fieldId) {
        // Bit 0x10 is the fahrenheit flag, which picks the format string.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean onConditionChanged(androidx.databinding.ObservableField<WeatherViewModel.WeatherIcon> observable, int fieldId) {
        // Bit 0x20 is the current icon and starts the icon checks.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        String statusLabel = null;
        String temperatureLabel = null;
        int displayStateVisibility = 0;
        boolean iconIsLighting = false;
        boolean iconIsClearNight = false;
        boolean iconIsCloudy = false;
        boolean iconIsHeavyRain = false;
        boolean iconIsPartlyCloudy = false;
        boolean iconIsSnowy = false;
        String siteName = null;
        ObservableField<WeatherViewModel.WeatherIcon> viewModelCurrentIcon = null;
        WeatherViewModel.WeatherIcon viewModelCurrentIconGet = null;
        Drawable weatherIconDrawable = null;

        // Copying and clearing under the lock lets changes made during this pass set fresh bits
        // for the next one. The bits from 0x100 upward are added only to this local copy and
        // record which branches ran.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WeatherViewModel viewModel = this.viewModel;
        // 0x82 is the status label or a full invalidation. The label comes from StatusHolder
        // rather than the view model, so it is read even without a view model.
        if ((dirtyFlags & 0x82L) != 0) {
            // read StatusHolder.getInstance().label
            ObservableField<String> statusHolderLabel = StatusHolder.getInstance().label;
            updateRegistration(1, statusHolderLabel);
            if (statusHolderLabel != null) {
                // read StatusHolder.getInstance().label.get()
                statusLabel = statusHolderLabel.get();
            }
        }
        // 0xfd is every base bit except 0x2, so a change to the status label alone skips all view
        // model reads.
        if ((dirtyFlags & 0xfdL) != 0) {
            // 0xd9 combines temperature, description, unit flag, view model and full invalidation,
            // which are the inputs of the temperature line.
            if ((dirtyFlags & 0xd9L) != 0) {
                ObservableInt viewModelCurrentTempDisplay = null;
                ObservableField<String> viewModelWeatherDescription = null;
                ObservableBoolean viewModelFahrenheit = null;
                if (viewModel != null) {
                    // read viewModel.currentTempDisplay
                    viewModelCurrentTempDisplay = viewModel.currentTempDisplay;
                    // read viewModel.weatherDescription
                    viewModelWeatherDescription = viewModel.weatherDescription;
                    // read viewModel.fahrenheit
                    viewModelFahrenheit = viewModel.fahrenheit;
                }
                // Registration still happens when these are null, which drops the listeners left
                // on a previous model's fields.
                updateRegistration(0, viewModelCurrentTempDisplay);
                updateRegistration(3, viewModelWeatherDescription);
                updateRegistration(4, viewModelFahrenheit);

                // Without a view model, the temperature is 0, the description is null and the
                // Celsius format is used.
                int currentTempDisplay = viewModelCurrentTempDisplay != null ? viewModelCurrentTempDisplay.get() : 0;
                String weatherDescription = viewModelWeatherDescription != null ? viewModelWeatherDescription.get() : null;
                boolean fahrenheit = false;
                if (viewModelFahrenheit != null) {
                    // read viewModel.fahrenheit.get()
                    fahrenheit = viewModelFahrenheit.get();
                }
                if ((dirtyFlags & 0xd9L) != 0) {
                    if (fahrenheit) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                // the label resource is a format for the description and the temperature
                temperatureLabel = String.format(temperatureText.getResources()
                                .getString(fahrenheit ? R.string.fahrenheit_temperature_label : R.string.celsius_temperature_label),
                        weatherDescription, Integer.valueOf(currentTempDisplay));
            }
            // 0xc4 is the display state, the view model or a full invalidation. A null state does
            // not equal LOCATION_NOT_SET, so the slide stays visible.
            if ((dirtyFlags & 0xc4L) != 0) {
                ObservableField<WeatherViewModel.DisplayState> viewModelDisplayState = null;
                if (viewModel != null) {
                    // read viewModel.displayState
                    viewModelDisplayState = viewModel.displayState;
                }
                updateRegistration(2, viewModelDisplayState);

                // read viewModel.displayState.get() == DisplayState.LOCATION_NOT_SET
                boolean locationNotSet = (viewModelDisplayState != null ? viewModelDisplayState.get() : null)
                        == WeatherViewModel.DisplayState.LOCATION_NOT_SET;
                if ((dirtyFlags & 0xc4L) != 0) {
                    if (locationNotSet) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }

                // hidden while no location is set
                displayStateVisibility = locationNotSet ? View.GONE : View.VISIBLE;
            }
            // 0xe0 is the icon, the view model or a full invalidation. The whole icon chain starts
            // only here, so without these bits no icon is computed or written.
            if ((dirtyFlags & 0xe0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.currentIcon
                    viewModelCurrentIcon = viewModel.currentIcon;
                }
                updateRegistration(5, viewModelCurrentIcon);

                if (viewModelCurrentIcon != null) {
                    // read viewModel.currentIcon.get()
                    viewModelCurrentIconGet = viewModelCurrentIcon.get();
                }

                // read viewModel.currentIcon.get() == WeatherIcon.LIGHTING
                iconIsLighting = viewModelCurrentIconGet == WeatherViewModel.WeatherIcon.LIGHTING;
                // 0x400000 means the icon is not lightning, which lets the clear night check run;
                // 0x800000 ends the chain.
                if ((dirtyFlags & 0xe0L) != 0) {
                    if (iconIsLighting) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
            }
        }
        // The site details are checked only on a full invalidation. 0x2000 records that details
        // exist and 0x1000 that they do not.
        if ((dirtyFlags & 0x80L) != 0) {
            if (GatewayPrefs.getSiteDetails() != null) {
                dirtyFlags |= 0x2000L;
            } else {
                dirtyFlags |= 0x1000L;
            }
        }

        // read GatewayPrefs.getSiteDetails().getSiteName()
        siteName = (dirtyFlags & 0x2000L) != 0 ? GatewayPrefs.getSiteDetails().getSiteName() : null;
        // The icon checks run as a chain: lightning, clear night, cloudy, heavy rain, partly
        // cloudy, snowy, then sunny. Each runs only when the previous one failed, as shown by its
        // not-matched bit: 0x400000, 0x4000, 0x100, 0x100000, 0x400 and 0x1000000 in turn.
        if ((dirtyFlags & 0x400000L) != 0) {
            if (viewModel != null) {
                // read viewModel.currentIcon
                viewModelCurrentIcon = viewModel.currentIcon;
            }
            updateRegistration(5, viewModelCurrentIcon);

            if (viewModelCurrentIcon != null) {
                // read viewModel.currentIcon.get()
                viewModelCurrentIconGet = viewModelCurrentIcon.get();
            }

            // read viewModel.currentIcon.get() == WeatherIcon.CLEAR_NIGHT
            iconIsClearNight = viewModelCurrentIconGet == WeatherViewModel.WeatherIcon.CLEAR_NIGHT;
            if ((dirtyFlags & 0x400000L) != 0) {
                if (iconIsClearNight) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        }

        // With details present, the name read above is kept; without them it becomes an empty
        // string. Without a full invalidation it is null, but unitText is written only under 0x80
        // anyway.
        if ((dirtyFlags & 0x80L) != 0) {
            // read GatewayPrefs.getSiteDetails() == null ? "" : GatewayPrefs.getSiteDetails().getSiteName()
            if (GatewayPrefs.getSiteDetails() == null) {
                siteName = "";
            }
        } else {
            siteName = null;
        }

        // Clear night failed, so this step tests for cloudy; 0x100 passes the test on to heavy
        // rain.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (viewModel != null) {
                // read viewModel.currentIcon
                viewModelCurrentIcon = viewModel.currentIcon;
            }
            updateRegistration(5, viewModelCurrentIcon);

            if (viewModelCurrentIcon != null) {
                // read viewModel.currentIcon.get()
                viewModelCurrentIconGet = viewModelCurrentIcon.get();
            }

            // read viewModel.currentIcon.get() == WeatherIcon.CLOUDY
            iconIsCloudy = viewModelCurrentIconGet == WeatherViewModel.WeatherIcon.CLOUDY;
            if ((dirtyFlags & 0x4000L) != 0) {
                if (iconIsCloudy) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        }
        // Cloudy failed, so this step tests for heavy rain; 0x100000 passes it on to partly
        // cloudy.
        if ((dirtyFlags & 0x100L) != 0) {
            if (viewModel != null) {
                // read viewModel.currentIcon
                viewModelCurrentIcon = viewModel.currentIcon;
            }
            updateRegistration(5, viewModelCurrentIcon);

            if (viewModelCurrentIcon != null) {
                // read viewModel.currentIcon.get()
                viewModelCurrentIconGet = viewModelCurrentIcon.get();
            }

            // read viewModel.currentIcon.get() == WeatherIcon.HEAVY_RAIN
            iconIsHeavyRain = viewModelCurrentIconGet == WeatherViewModel.WeatherIcon.HEAVY_RAIN;
            if ((dirtyFlags & 0x100L) != 0) {
                if (iconIsHeavyRain) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        }
        // Heavy rain failed, so this step tests for partly cloudy; 0x400 passes it on to snowy.
        if ((dirtyFlags & 0x100000L) != 0) {
            if (viewModel != null) {
                // read viewModel.currentIcon
                viewModelCurrentIcon = viewModel.currentIcon;
            }
            updateRegistration(5, viewModelCurrentIcon);

            if (viewModelCurrentIcon != null) {
                // read viewModel.currentIcon.get()
                viewModelCurrentIconGet = viewModelCurrentIcon.get();
            }

            // read viewModel.currentIcon.get() == WeatherIcon.PARTY_CLOUDY
            iconIsPartlyCloudy = viewModelCurrentIconGet == WeatherViewModel.WeatherIcon.PARTY_CLOUDY;
            if ((dirtyFlags & 0x100000L) != 0) {
                if (iconIsPartlyCloudy) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }
        // Partly cloudy failed, so this step tests for snowy; 0x1000000 passes it on to the final
        // sunny step.
        if ((dirtyFlags & 0x400L) != 0) {
            if (viewModel != null) {
                // read viewModel.currentIcon
                viewModelCurrentIcon = viewModel.currentIcon;
            }
            updateRegistration(5, viewModelCurrentIcon);

            if (viewModelCurrentIcon != null) {
                // read viewModel.currentIcon.get()
                viewModelCurrentIconGet = viewModelCurrentIcon.get();
            }

            // read viewModel.currentIcon.get() == WeatherIcon.SNOWY
            iconIsSnowy = viewModelCurrentIconGet == WeatherViewModel.WeatherIcon.SNOWY;
            if ((dirtyFlags & 0x400L) != 0) {
                if (iconIsSnowy) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
        }
        // Reached only when all six earlier checks failed. Any other value, including a null icon,
        // gets the transparent drawable.
        if ((dirtyFlags & 0x1000000L) != 0) {
            // read viewModel.currentIcon.get() == WeatherIcon.SUNNY
            boolean iconIsSunny = viewModelCurrentIconGet == WeatherViewModel.WeatherIcon.SUNNY;
            if ((dirtyFlags & 0x1000000L) != 0) {
                if (iconIsSunny) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }

            // any remaining condition falls back to a transparent icon
            weatherIconDrawable = AppCompatResources.getDrawable(weatherIcon.getContext(),
                    iconIsSunny ? R.drawable.icv_weather_sunny : R.drawable.icv_transparent);
        } else {
            weatherIconDrawable = null;
        }
        // The drawable passes run in reverse chain order. An else branch resets the drawable to
        // null only when its check never ran, which means an earlier check matched, and that
        // check's pass comes later and sets the drawable. For example, with CLOUDY the sunny,
        // snowy, partly cloudy and heavy rain passes reset to null, then the cloudy pass sets the
        // cloudy drawable, and the clear night and lightning passes leave it in place.
        if ((dirtyFlags & 0x400L) != 0) {
            if (iconIsSnowy) {
                weatherIconDrawable = AppCompatResources.getDrawable(weatherIcon.getContext(), R.drawable.icv_weather_snowy);
            }
        } else {
            weatherIconDrawable = null;
        }
        if ((dirtyFlags & 0x100000L) != 0) {
            if (iconIsPartlyCloudy) {
                weatherIconDrawable = AppCompatResources.getDrawable(weatherIcon.getContext(), R.drawable.icv_weather_partly_cloudy);
            }
        } else {
            weatherIconDrawable = null;
        }
        if ((dirtyFlags & 0x100L) != 0) {
            if (iconIsHeavyRain) {
                weatherIconDrawable = AppCompatResources.getDrawable(weatherIcon.getContext(), R.drawable.icv_weather_heavy_rain);
            }
        } else {
            weatherIconDrawable = null;
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            if (iconIsCloudy) {
                weatherIconDrawable = AppCompatResources.getDrawable(weatherIcon.getContext(), R.drawable.icv_weather_cloudy);
            }
        } else {
            weatherIconDrawable = null;
        }
        if ((dirtyFlags & 0x400000L) != 0) {
            if (iconIsClearNight) {
                weatherIconDrawable = AppCompatResources.getDrawable(weatherIcon.getContext(), R.drawable.icv_weather_clear_night);
            }
        } else {
            weatherIconDrawable = null;
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            if (iconIsLighting) {
                weatherIconDrawable = AppCompatResources.getDrawable(weatherIcon.getContext(), R.drawable.icv_weather_lightning);
            }
        } else {
            weatherIconDrawable = null;
        }

        if ((dirtyFlags & 0xc4L) != 0) {
            // Visibility is set on the root LinearLayout, so the whole slide is hidden while no
            // location is set.
            this.mboundView0.setVisibility(displayStateVisibility);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // Written under the same 0xe0 mask that started the chain, so a computed drawable is
            // never skipped.
            ImageViewBindingAdapter.setImageDrawable(this.weatherIcon, weatherIconDrawable);
        }
        if ((dirtyFlags & 0xd9L) != 0) {
            TextViewBindingAdapter.setText(this.temperatureText, temperatureLabel);
        }
        // titleText shows the StatusHolder label, not a view model value.
        if ((dirtyFlags & 0x82L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, statusLabel);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // unitText gets the site name only on a full invalidation, so a change of site details
            // appears only after invalidateAll.
            TextViewBindingAdapter.setText(this.unitText, siteName);
        }
    }
}
