/*
 * Loads the localized table of device event codes and looks events up by code. The constructor
 * reads the "event_codes" asset for the saved language through ByteCodec.decryptAsset and parses
 * it into events. getInstance builds a fresh loader on each call and replaces the static instance.
 */
package device.events;

import app.base.App;
import app.base.ByteCodec;
import app.common.LocaleManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLoader {

    public final ArrayList<DeviceEvent> events = new ArrayList<>();
    public static EventLoader instance;

    public EventLoader() {
        // Asset name suffix for the saved language
        String json = "_" + LocaleManager.INSTANCE.getSavedLanguage(App.getInstance());
        byte[] jsonBytes = ByteCodec.decryptAsset(App.getInstance(), "event_codes", json);
        // The bytes are decoded with the platform default charset.
        loadEvents(new String(jsonBytes));
    }

    public static EventLoader getInstance() {
        // Because a new loader is built on each call, the asset is read again with the language
        // saved at that moment.
        instance = new EventLoader();
        return instance;
    }

    /**
     * Scans in load order and returns the first event with a matching code, or null when none
     * matches.
     */
    public DeviceEvent findByCode(int eventCode) {
        for (int i = 0; i < events.size(); i++) {
            DeviceEvent event = events.get(i);
            if (event.code == eventCode) {
                return event;
            }
        }
        return null;
    }

    public void loadEvents(String json) {
        try {
            // A single-element array that holds the "DeviceFaultCode" list, which the outer loop
            // walks.
            JSONArray[] eventArray = {new JSONObject(json).getJSONArray("DeviceFaultCode")};

            for (int i = 0; i < eventArray.length; i++) {
                JSONArray jsonArray = eventArray[i];
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject eventJson = jsonArray.getJSONObject(j);
                    DeviceEvent event = new DeviceEvent();
                    // A missing "title" or "code" throws JSONException, which ends loading and
                    // keeps the events added before it.
                    event.title = eventJson.getString("title");
                    event.code = eventJson.getInt("code");

                    if (eventJson.has("classification")) {
                        event.classification = DeviceEvent.Classification.parse(eventJson.getString("classification"));
                    } else {
                        // An absent classification defaults to Event, while unrecognised text
                        // leaves the classification null.
                        event.classification = DeviceEvent.Classification.Event;
                    }
                    if (eventJson.has("description")) {
                        event.description = eventJson.getString("description");
                    }
                    if (eventJson.has("solution")) {
                        event.solution = eventJson.getString("solution");
                    }
                    events.add(event);
                }
            }
        } catch (JSONException e) {
        }
    }
}
