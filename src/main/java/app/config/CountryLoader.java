/*
 * Builds the list of Country entries offered for the connected device from a JSON document.
 * loadCountries delegates to parseCountries, which checks DeviceStatus for each entry, so the
 * result depends on the connection at call time.
 */
package app.config;

import app.ble.DeviceStatus;
import device.config.Country;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryLoader {
    public static CountryLoader instance;

    public static CountryLoader getInstance() {
        if (instance == null) {
            instance = new CountryLoader();
        }
        return instance;
    }

    public ArrayList<Country> loadCountries(String json) {
        return parseCountries(json);
    }

    public final ArrayList<Country> parseCountries(String json) {
        ArrayList<Country> countries = new ArrayList<>();
        // A JSONException, such as an entry lacking "country" or "code", stops parsing and returns
        // the countries gathered so far.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray countriesArray = jsonObject.getJSONArray("countries");
            // Only the first element of "countries" is read.
            JSONObject countryObj = countriesArray.getJSONObject(0);
            JSONArray details = countryObj.getJSONArray("details");
            for (int i = 0; i < details.length(); i++) {
                JSONObject detailObj = details.getJSONObject(i);
                // An entry is kept when deviceFamily is absent or when it contains the
                // connection's short name as a substring.
                if (!detailObj.has("deviceFamily") || detailObj.getString("deviceFamily").contains(DeviceStatus.getInstance().connectionState.getShortName())) {
                    Country country = new Country();
                    country.name = detailObj.getString("country");
                    country.code = detailObj.getInt("code");
                    if (detailObj.has("gridValue")) {
                        country.gridValue = detailObj.getInt("gridValue");
                    } else {
                        // -1 marks an entry without a gridValue.
                        country.gridValue = -1;
                    }
                    countries.add(country);
                }
            }
        } catch (JSONException e) {
        }
        return countries;
    }
}
