/*
 * Keeps the dashboard weather card's bindable state in one shared instance. refresh() or the
 * site-list callback picks the current site and checks its coordinates. fetchWeather() then
 * requests the weather, parses the temperatures into Celsius float fields and fills the forecast
 * tiles. updateDisplayTemps() turns those floats into rounded display ints in the chosen unit, so
 * it must run after any temperature field changes. Every state change goes through
 * setDisplayState(), which also notifies the optional listener until release() clears it.
 */
package dashboard.weather;

import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.auth.ApiScope;
import app.network.model.DataCallback;
import app.gateway.request.RequestHandler;
import app.gateway.request.ScreenCommand;
import app.util.GatewayPrefs;
import app.util.SolarPrefs;
import app.base.view.BaseView;
import app.base.view.ContextView;
import app.base.App;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.gateway_device_list.entity.GatewayDeviceListVo;
import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.WeatherProductionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Drives the weather card of the dashboard: current conditions and a four day forecast.
 */
public final class WeatherViewModel implements BaseView {

    /**
     * Created lazily by getInstance(), and every caller of getInstance() shares this object and
     * its observable fields.
     */
    public static WeatherViewModel instance;

    // ── Top-level state for the card ──────────────────────────────────────
    public enum DisplayState {
        LOCATION_NOT_SET, // Site has no configured location — telling the user to set one
        HIDDEN,           // Card is not visible at all
        ERROR,            // Loading the weather failed
        AVAILABLE         // Weather data available
    }

    // ── Per-cell icon states for the small forecast tiles ─────────────────
    public enum WeatherIcon {
        NOT_AVAILABLE, LIGHTING, CLEAR_NIGHT, CLOUDY, HEAVY_RAIN, PARTY_CLOUDY, SNOWY, SUNNY
    }

    /**
     * Starts as HIDDEN. Change it only through setDisplayState() so that the listener is notified.
     */
    public final ObservableField<DisplayState> displayState = new ObservableField<>(DisplayState.HIDDEN);
    public final ObservableField<String> locationName = new ObservableField<>("");
    public final ObservableField<String> weatherDescription = new ObservableField<>("");
    public final ObservableInt currentTempDisplay = new ObservableInt();
    public final ObservableInt minTempDisplay = new ObservableInt();
    public final ObservableInt maxTempDisplay = new ObservableInt();
    /**
     * Raw Celsius values, parsed from the response or set by the demo branch. The matching display
     * ints are derived from these, so set these first and then call updateDisplayTemps().
     */
    public float currentTemp;
    public float minTemp;
    public float maxTemp;
    public final ObservableField<WeatherIcon> currentIcon = new ObservableField<>(WeatherIcon.NOT_AVAILABLE);

    /**
     * Tile 1 of 4. updateForecast() fills tile n from the nth day list, and a tile whose list is
     * empty or whose temperature fails to parse keeps its previous values.
     */
    public final ObservableInt day1TempDisplay = new ObservableInt();
    public final ObservableField<String> day1Day = new ObservableField<>();
    public float day1Temp;
    public final ObservableField<WeatherIcon> day1Icon = new ObservableField<>(WeatherIcon.NOT_AVAILABLE);

    public final ObservableInt day2TempDisplay = new ObservableInt();
    public final ObservableField<String> day2Day = new ObservableField<>();
    public float day2Temp;
    public final ObservableField<WeatherIcon> day2Icon = new ObservableField<>(WeatherIcon.NOT_AVAILABLE);

    public final ObservableInt day3TempDisplay = new ObservableInt();
    public final ObservableField<String> day3Day = new ObservableField<>();
    public float day3Temp;
    public final ObservableField<WeatherIcon> day3Icon = new ObservableField<>(WeatherIcon.NOT_AVAILABLE);

    public final ObservableInt day4TempDisplay = new ObservableInt();
    public final ObservableField<String> day4Day = new ObservableField<>();
    public float day4Temp;
    public final ObservableField<WeatherIcon> day4Icon = new ObservableField<>(WeatherIcon.NOT_AVAILABLE);

    // ── Current units (true = °F, false = °C) ──────────────────────────────
    public final ObservableBoolean fahrenheit = new ObservableBoolean();

    public WeatherViewModel() {
    }

    /**
     * Returns the process-wide singleton. Syncs the persisted units (°F / °C).
     */
    public static WeatherViewModel getInstance() {
        if (instance == null) {
            instance = new WeatherViewModel();
        }
        // Always sync the unit preference on every access, not just on creation.
        instance.fahrenheit.set(SolarPrefs.isFahrenheit());
        return instance;
    }

    /**
     * Splits the trimmed text on single spaces, skips the empty pieces left by repeated spaces,
     * and writes each capitalized word after a space. For example, "light  RAIN" becomes " Light
     * Rain", with a leading space. Null or empty text gives an empty string.
     */
    public final String capitalizeWords(String text) {
        if (TextUtils.isEmpty(text)) return "";
        String[] textWords = text.trim().split(" ");

        if (textWords.length > 0) {
            final StringBuilder s = new StringBuilder();
            for (String str : textWords) {
                if (!TextUtils.isEmpty(str)) {
                    s.append(" ").append(capitalize(str));
                }
            }
            return s.toString();
        } else {
            return capitalize(text.trim());
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "hEAVY" gives "Heavy".
     */
    public final String capitalize(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    /**
     * Sends the site's latitude and longitude as "lat" and "lon" with the weather command. The
     * callback below either fills the card or switches it to ERROR.
     */
    public void fetchWeather(SiteListVo siteListVo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lat", siteListVo.getLatitude());
        params.put("lon", siteListVo.getLongitude());
        SolarGatewayApplication.lastDeviceSerial = siteListVo.getDateCommissioned();
        RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT,
                ScreenCommand.CI2_WEATHER_DATA, params, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        WeatherProductionResponse data = (WeatherProductionResponse) result;
                        // The description and icon are set before any number is parsed, so they
                        // are already updated even when parsing then fails and the card turns to
                        // ERROR.
                        weatherDescription.set(capitalizeWords(data.getDescription()));
                        currentIcon.set(toWeatherIcon(data.getDescription()));

                        try {
                            // If any of the three headline temperatures fails to parse, control
                            // jumps to the catch and skips both the forecast and the AVAILABLE
                            // state. Parse errors in the forecast are swallowed inside
                            // updateForecast() and never reach this catch.
                            currentTemp = Float.parseFloat(data.getCurrentTemp());
                            minTemp = Float.parseFloat(data.getMin());
                            maxTemp = Float.parseFloat(data.getMax());
                            // Each map value is one day's list of readings, and the iterator order
                            // decides which tile each day fills.
                            Iterator<ArrayList<WeatherProductionResponse.Value>> it = data.getData().values().iterator();
                            updateForecast(it);

                            setDisplayState(DisplayState.AVAILABLE);
                            updateDisplayTemps();
                        } catch (NumberFormatException e) {
                            setDisplayState(DisplayState.ERROR);
                        }

                    }

                    @Override
                    public void onDataError(String msg, DataCallback.StorageType storageType) {
                        // A failed request only changes the state, so values from an earlier load
                        // stay in the fields.
                        setDisplayState(DisplayState.ERROR);
                    }
                });
    }

    /**
     * Fills the four forecast tiles from the first entry of each day's list.
     */
    public final void updateForecast(Iterator<ArrayList<WeatherProductionResponse.Value>> it) {
        // Counts every list, empty or not. An empty list therefore leaves its tile untouched while
        // later days still go to later tiles. Lists after the fourth are read but not used.
        int dayIndex = 0;
        while (it.hasNext()) {
            ArrayList<WeatherProductionResponse.Value> dataList = it.next();
            if (dataList.size() > 0) {
                WeatherProductionResponse.Value value = dataList.get(0);
                // The temperature is parsed first, so a bad temperature also skips that day's
                // label and icon. The label is the text before the first space, so "Mon 14:00"
                // gives "Mon".
                try {
                    if (dayIndex == 0) {
                        day1Temp = Float.parseFloat(value.getTemp());
                        day1Day.set(value.getDay().split(" ")[0]);
                        day1Icon.set(toWeatherIcon(value.getWeatherDescription()));
                    } else if (dayIndex == 1) {
                        day2Temp = Float.parseFloat(value.getTemp());
                        day2Day.set(value.getDay().split(" ")[0]);
                        day2Icon.set(toWeatherIcon(value.getWeatherDescription()));
                    } else if (dayIndex == 2) {
                        day3Temp = Float.parseFloat(value.getTemp());
                        day3Day.set(value.getDay().split(" ")[0]);
                        day3Icon.set(toWeatherIcon(value.getWeatherDescription()));
                    } else if (dayIndex == 3) {
                        day4Temp = Float.parseFloat(value.getTemp());
                        day4Day.set(value.getDay().split(" ")[0]);
                        day4Icon.set(toWeatherIcon(value.getWeatherDescription()));
                    }
                } catch (NumberFormatException ignored) {

                }
            }
            ++dayIndex;
        }
    }

    /**
     * Maps whatever the BE hands to us to one of our supported states.
     */
    public final WeatherIcon toWeatherIcon(String weatherIcon) {
        WeatherIcon icon;
        // Trims and lower-cases before matching, so " Light Rain" maps to HEAVY_RAIN. Any text not
        // listed below gives NOT_AVAILABLE. A null argument throws here, before the switch is
        // reached.
        String iconCode = weatherIcon.trim().toLowerCase();

        switch (iconCode) {
            case "thunderstorm":
                icon = WeatherIcon.LIGHTING;
                break;
            case "fog":
            case "mist":
            case "haze":
                icon = WeatherIcon.CLOUDY;
                break;
            case "clear sky":
                icon = WeatherIcon.SUNNY;
                break;
            case "moderate rain":
            case "light rain":
            case "drizzle":
            case "rain":
                icon = WeatherIcon.HEAVY_RAIN;
                break;
            case "few clouds":
            case "overcast clouds":
            case "broken clouds":
            case "scattered clouds":
                icon = WeatherIcon.PARTY_CLOUDY;
                break;
            case "light snow":
            case "snow":
                icon = WeatherIcon.SNOWY;
                break;

            default:
                icon = WeatherIcon.NOT_AVAILABLE;
        }
        return icon;
    }

    /**
     * Toggles between °F and °C. No-op when already on the requested unit.
     */
    public void setFahrenheit(boolean fahrenheit) {
        // Repeating the current unit neither writes the preference nor recomputes the display
        // values.
        if (fahrenheit != this.fahrenheit.get()) {
            this.fahrenheit.set(fahrenheit);
            SolarPrefs.setFahrenheit(fahrenheit);
            updateDisplayTemps();
        }
    }

    /**
     * Callback for the site list; cached results are ignored.
     */
    public final DataCallback siteCallback = new DataCallback() {
        @Override
        public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
            // Results served from the local database are dropped, so only results from other
            // sources change the card.
            if (storageType == DataCallback.StorageType.DATABASE) {
                return;
            }
            GatewayDeviceListVo gatewayDeviceListVo = (GatewayDeviceListVo) result;
            if (gatewayDeviceListVo != null) {
                ArrayList<SiteListVo> siteListVos = gatewayDeviceListVo.getSiteList();
                if (siteListVos != null) {
                    // Uses the first site whose name equals SolarGatewayApplication.lastDeviceName
                    // and returns right after it. A null result, a null site list or no matching
                    // name all fall through to ERROR.
                    for (int j = 0; j < siteListVos.size(); j++) {
                        SiteListVo siteDetails = siteListVos.get(j);
                        if (siteDetails.getSiteName() != null && siteDetails.getSiteName().equals(SolarGatewayApplication.lastDeviceName)) {
                            // Coordinates count as set when both are non-empty, neither is the
                            // text "null", and they are not both "0.0". For example, "0.0" with
                            // "12.5" passes, while "0.0" with "0.0" gives LOCATION_NOT_SET.
                            if (!TextUtils.isEmpty(siteDetails.getLatitude()) && !TextUtils.isEmpty(siteDetails.getLongitude()) && !siteDetails.getLatitude().trim().equalsIgnoreCase("null") && !siteDetails.getLongitude().trim().equalsIgnoreCase("null") && (!siteDetails.getLatitude().trim().equalsIgnoreCase("0.0") || !siteDetails.getLongitude().trim().equalsIgnoreCase("0.0"))) {
                                updateLocationName(siteDetails);
                                fetchWeather(siteDetails);
                            } else {
                                setDisplayState(DisplayState.LOCATION_NOT_SET);
                            }
                            return;
                        }
                    }
                }
            }
            setDisplayState(DisplayState.ERROR);
        }

        @Override
        public void onDataError(String message, DataCallback.StorageType storageType) {
            setDisplayState(DisplayState.ERROR);
        }
    };

    /**
     * Clears the name when the city is null or empty, so an earlier site's city is not left on
     * screen.
     */
    public final void updateLocationName(SiteListVo siteDetails) {
        String city = siteDetails.getSiteLocation().getCity();
        if (!TextUtils.isEmpty(city)) {
            locationName.set(city);
        } else {
            locationName.set("");
        }
    }

    /**
     * Fills the card with sample values when {@code isSyncing} is set, otherwise loads the weather
     * for the stored site.
     */
    public void refresh() {
        // Syncing mode shows fixed sample values without sending any request. These values are in
        // Celsius like fetched ones, so with °F on, 35.0 shows as 95.
        if (SolarGatewayApplication.isSyncing) {
            locationName.set("Demo Site");
            weatherDescription.set("Cloudy");
            currentTemp = 35.0f;
            minTemp = 31.0f;
            maxTemp = 38.0f;
            currentIcon.set(WeatherIcon.SUNNY);

            day1Temp = 36.0f;
            day1Day.set("Mon");
            day1Icon.set(WeatherIcon.PARTY_CLOUDY);

            day2Temp = 37.0f;
            day2Day.set("Tue");
            day2Icon.set(WeatherIcon.SUNNY);

            day3Temp = 35.0f;
            day3Day.set("Wed");
            day3Icon.set(WeatherIcon.PARTY_CLOUDY);

            day4Temp = 33.0f;
            day4Day.set("Thu");
            day4Icon.set(WeatherIcon.CLOUDY);

            // The display ints are derived before the state becomes AVAILABLE.
            updateDisplayTemps();
            setDisplayState(DisplayState.AVAILABLE);
            return;
        }


        // When not connected the card is hidden. When connected but no site details are stored,
        // the card shows ERROR.
        if (SolarGatewayApplication.isConnected()) {
            if (GatewayPrefs.getSiteDetails() != null) {
                SiteListVo siteDetails = GatewayPrefs.getSiteDetails();
                // If the stored site's name does not match lastDeviceName, no branch runs and the
                // display state stays as it was.
                if (siteDetails.getSiteName() != null && siteDetails.getSiteName().equals(SolarGatewayApplication.lastDeviceName)) {
                    // This is the same coordinate test as in siteCallback.
                    if (!TextUtils.isEmpty(siteDetails.getLatitude()) && !TextUtils.isEmpty(siteDetails.getLongitude()) && !siteDetails.getLatitude().trim().equalsIgnoreCase("null") && !siteDetails.getLongitude().trim().equalsIgnoreCase("null") && (!siteDetails.getLatitude().trim().equalsIgnoreCase("0.0") || !siteDetails.getLongitude().trim().equalsIgnoreCase("0.0"))) {
                        updateLocationName(siteDetails);
                        fetchWeather(siteDetails);
                    } else {
                        setDisplayState(DisplayState.LOCATION_NOT_SET);
                    }
                }
            } else {
                setDisplayState(DisplayState.ERROR);
            }
        } else {
            setDisplayState(DisplayState.HIDDEN);
        }
    }

    /**
     * Example: 35 gives 35 × 9 / 5 + 32 = 95.
     */
    public final float toFahrenheit(float celsius) {
        return (celsius * 9.0f / 5.0f) + 32.0f;
    }

    /**
     * Recomputes the unit-converted temp fields from the cache of canonical Celsius values.
     */
    public final void updateDisplayTemps() {
        // Math.round on a float returns an int, with halves rounded up. For example, 31.5 °C
        // converts to 88.7 °F and shows as 89, while in Celsius it shows as 32.
        if (fahrenheit.get()) {
            currentTempDisplay.set(Math.round(toFahrenheit(currentTemp)));
            minTempDisplay.set(Math.round(toFahrenheit(minTemp)));
            maxTempDisplay.set(Math.round(toFahrenheit(maxTemp)));

            day1TempDisplay.set(Math.round(toFahrenheit(day1Temp)));
            day2TempDisplay.set(Math.round(toFahrenheit(day2Temp)));
            day3TempDisplay.set(Math.round(toFahrenheit(day3Temp)));
            day4TempDisplay.set(Math.round(toFahrenheit(day4Temp)));
        } else {
            currentTempDisplay.set(Math.round(currentTemp));
            minTempDisplay.set(Math.round(minTemp));
            maxTempDisplay.set(Math.round(maxTemp));

            day1TempDisplay.set(Math.round(day1Temp));
            day2TempDisplay.set(Math.round(day2Temp));
            day3TempDisplay.set(Math.round(day3Temp));
            day4TempDisplay.set(Math.round(day4Temp));
        }
    }

    /**
     * Called with no argument after every setDisplayState() call; read displayState to get the new
     * value.
     */
    public interface StateListener {
        void onStateChanged();
    }

    /**
     * Only one listener is held. Assigning a new one replaces the previous one, and release()
     * clears it.
     */
    public StateListener listener;

    public final void setDisplayState(DisplayState displayState) {
        this.displayState.set(displayState);
        // Reads the field once into a local, so the reference that passes the null check is the
        // same one that gets called.
        StateListener listener = this.listener;
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    @Override
    public Context getContext() {
        // Returns the application instance rather than an activity context.
        return App.getInstance();
    }

    @Override
    public ContextView getPresenter() {
        return null;
    }

    /** Stops reporting state changes. */
    @Override
    public void release() {
        listener = null;
    }
}
