/*
 * Reads gateway variable responses into the dashboard's view objects, from either the typed models
 * of the local access point or the JSON payload of a cloud ValueHolder. Cloud and local input
 * differ only in how name, instance and value are pulled out; both then feed the same static
 * helpers (addPayload, newValue, buildNameTimes, buildTempSoc), so the two paths give the same
 * results for the same data. The battery builders gather properties per battery in a LinkedHashMap
 * of JsonObjects and let Gson turn each one into its view object. No state is kept between calls.
 */
package app.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelConfigurationVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDashboardModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.network.model.ValueHolder;

/**
 * Turns the gateway variable responses of the dashboard into view models. Two shapes come in: the
 * local access point answers with typed models whose names carry the instance ("[2]/BMS/..."),
 * and the cloud command results are a ValueHolder whose JSON "payload" array holds objects with
 * "name", "instance" and "value".
 */
public class DashboardDataMapper {

    /**
     * One payload per numeric variable; the device list entry is left out. Null when the response
     * holds no variables.
     */
    public ArrayList<DashboardPayloadVo> parseDashboardPayloads(Object result) throws Exception {
        ArrayList<DashboardPayloadVo> payloads = new ArrayList<>();
        // The local model keeps each variable's value as a Java object; a List there is the device
        // list, which parseDevListValues reads instead.
        if (result instanceof DalleVelDashboardModel) {
            List<DalleVelDashboardModel.Value> values = ((DalleVelDashboardModel) result).getValues();
            // Null rather than an empty list when there is nothing to read; a response whose
            // variables are all non-numeric still gives an empty list.
            if (values == null || values.isEmpty()) {
                return null;
            }
            for (DalleVelDashboardModel.Value value : values) {
                if (!(value.getValue() instanceof List)) {
                    // String.valueOf turns the value into text that addPayload tries to read as a
                    // BigDecimal; a null value becomes "null" and is dropped there.
                    addPayload(payloads, value.getName(), String.valueOf(value.getValue()), value.getQuality());
                }
            }
        } else if (result instanceof ValueHolder) {
            JSONArray array = payloadOf(result);
            if (array == null || array.length() == 0) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // opt returns the raw JSON value, and a JSONArray marks the device list. optString
                // gives "" for a missing key, which fails the number parse in addPayload and drops
                // the item.
                if (!(item.opt("value") instanceof JSONArray)) {
                    addPayload(payloads, item.optString("name"), item.optString("value"), item.optString("quality"));
                }
            }
        } else {
            // Any other response type also gives null.
            return null;
        }
        return payloads;
    }

    /**
     * The devices of the device list entry, as name and instance.
     */
    public ArrayList<ValuesValueVo> parseDevListValues(Object result) throws Exception {
        ArrayList<ValuesValueVo> devices = new ArrayList<>();
        if (result instanceof DalleVelDashboardModel) {
            // Only List-valued variables contribute, and each item of such a list is read as a map
            // with "name" and "instance" keys.
            for (DalleVelDashboardModel.Value value : ((DalleVelDashboardModel) result).getValues()) {
                if (value.getValue() instanceof List) {
                    for (Object item : (List<?>) value.getValue()) {
                        Map<?, ?> device = (Map<?, ?>) item;
                        devices.add(newValue(String.valueOf(device.get("name")), instanceText(device.get("instance"))));
                    }
                }
            }
        } else if (result instanceof ValueHolder) {
            JSONArray array = payloadOf(result);
            // A missing or non-array payload leaves the list empty; optJSONArray returns null for
            // scalar values, so only list-valued entries add devices.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONArray list = array.getJSONObject(i).optJSONArray("value");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject device = list.getJSONObject(j);
                    devices.add(newValue(device.optString("name"), instanceText(device.opt("instance"))));
                }
            }
        }
        // An unknown response type gives an empty list here, whereas parseDashboardPayloads gives
        // null.
        return devices;
    }

    /**
     * The battery devices only: battery monitors and battery management systems.
     */
    public List<ValuesValueVo> filterBatteryEntries(List<ValuesValueVo> values) {
        ArrayList<ValuesValueVo> batteries = new ArrayList<>();
        for (ValuesValueVo value : values) {
            // A plain case-sensitive substring match: "MY_BMS" counts, "bms" does not.
            if (value.getName().contains("BMS") || value.getName().contains("BATTMON")) {
                batteries.add(value);
            }
        }
        return batteries;
    }

    /**
     * Battery names and backup times from a cloud configuration command result.
     */
    public List<BatteryNameTimeVo> parseBatteryNameTimes(Object result, Context context) throws Exception {
        ArrayList<String[]> entries = new ArrayList<>();
        JSONArray array = payloadOf(result);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // The cloud payload carries the instance in its own field, so the name is used as it
            // stands and matched against "/BMS/..." in buildNameTimes.
            entries.add(new String[]{item.optString("instance"), item.optString("name"), item.optString("value")});
        }
        return buildNameTimes(entries, context);
    }

    /**
     * Battery names and backup times from a local configuration response.
     */
    public List<BatteryNameTimeVo> parseConfigBatteryNames(Object result, Context context) {
        ArrayList<String[]> entries = new ArrayList<>();
        for (DalleVelConfigurationVo.Value value : ((DalleVelConfigurationVo) result).getValues()) {
            // Local names embed the instance; splitInstance moves it into the first slot so both
            // paths hand buildNameTimes the same {instance, name, value} layout.
            entries.add(splitInstance(value.getName(), value.getValue()));
        }
        return buildNameTimes(entries, context);
    }

    /**
     * Temperature, state of charge, power and voltage per battery from a cloud command result.
     */
    public List<BatteryTempSocVo> parseBatteryTempSoc(Object result, Context context) throws Exception {
        ArrayList<String[]> entries = new ArrayList<>();
        JSONArray array = payloadOf(result);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Only name and value are needed, because the battery number sits inside the name.
            entries.add(new String[]{item.optString("name"), item.optString("value")});
        }
        return buildTempSoc(entries);
    }

    /**
     * Temperature, state of charge, power and voltage per battery from a local response.
     */
    public List<BatteryTempSocVo> parseTempSocBatteries(Object result, Context context) {
        ArrayList<String[]> entries = new ArrayList<>();
        for (DalleVelConfigurationVo.Value value : ((DalleVelTempSocVo) result).getValues()) {
            entries.add(new String[]{value.getName(), value.getValue()});
        }
        return buildTempSoc(entries);
    }

    /**
     * The sites that carry a name.
     */
    public ArrayList<SiteListVo> filterNamedSites(List<SiteListVo> sites) {
        ArrayList<SiteListVo> named = new ArrayList<>();
        for (SiteListVo site : sites) {
            // Names of only whitespace count as missing.
            if (site.getSiteName() != null && !site.getSiteName().trim().isEmpty()) {
                named.add(site);
            }
        }
        return named;
    }

    /**
     * Every device of a local device list response.
     */
    public List<DalleVelDevlistModel.ValueItem> getDevListItems(Object obj) {
        ArrayList<DalleVelDevlistModel.ValueItem> items = new ArrayList<>();
        for (DalleVelDevlistModel.Value value : ((DalleVelDevlistModel) obj).getValues()) {
            // Flattens the device lists of every variable into one list, in order.
            items.addAll(value.getValue());
        }
        return items;
    }

    public static JSONArray payloadOf(Object result) throws Exception {
        // Casts to ValueHolder and parses its value as a JSON object; optJSONArray returns null
        // when "payload" is missing or is not an array.
        return new JSONObject(((ValueHolder) result).getValue()).optJSONArray("payload");
    }

    /**
     * Non-numeric values are left out, since a payload holds a number.
     */
    public static void addPayload(List<DashboardPayloadVo> payloads, String name, String value, String quality) {
        BigDecimal number;
        try {
            // Empty or non-numeric text throws here and the item is skipped; BigDecimal keeps the
            // exact digits, so "12.50" stays 12.50.
            number = new BigDecimal(value);
        } catch (NumberFormatException e) {
            return;
        }
        DashboardPayloadVo payload = new DashboardPayloadVo();
        payload.setName(name);
        payload.setValue(number);
        payload.setQuality(quality);
        payloads.add(payload);
    }

    public static ValuesValueVo newValue(String name, String instance) {
        ValuesValueVo value = new ValuesValueVo();
        value.setName(name);
        value.setInstance(instance);
        return value;
    }

    /**
     * Gson reads JSON numbers of untyped fields as doubles, so 2 arrives as 2.0.
     */
    public static String instanceText(Object instance) {
        if (instance instanceof Number) {
            // intValue truncates: 2.0 gives "2". A String instance passes through unchanged, and
            // null becomes "null".
            return String.valueOf(((Number) instance).intValue());
        }
        return String.valueOf(instance);
    }

    /**
     * "[2]/BMS/ASSOC/CFG_DC_INPUT_OUTPUT" gives {"2", "/BMS/ASSOC/CFG_DC_INPUT_OUTPUT", value}; a
     * name without an instance ("/SYS/BATT1/V") keeps an empty one.
     */
    public static String[] splitInstance(String name, String value) {
        // The second test also needs a ']' after the '['; "[]/X" gives an empty instance.
        if (name.startsWith("[") && name.indexOf(']') > 0) {
            return new String[]{name.substring(1, name.indexOf(']')), name.substring(name.indexOf(']') + 1), value};
        }
        return new String[]{"", name, value};
    }

    /**
     * Entries are {instance, name, value}. A battery monitor or management system gets its slot
     * from the association code ("3" to "7" are batteries 1 to 5) and its backup time from
     * TIME_TO_DISCHARGE; slots no device claims are listed as plain batteries when their voltage
     * is above zero.
     */
    public static List<BatteryNameTimeVo> buildNameTimes(List<String[]> entries, Context context) {
        // Keyed by instance plus type, such as "2BMS", so a BMS and a battery monitor on the same
        // instance stay separate; insertion order sets the order of the result.
        LinkedHashMap<String, JsonObject> devices = new LinkedHashMap<>();
        ArrayList<Integer> claimedSlots = new ArrayList<>();
        for (String[] entry : entries) {
            String name = entry[1];
            // Only /BMS/ and /BATTMON/ names open device entries in this pass; the /SYS/BATTn/V
            // voltages are read in the slot loop below.
            String type = name.startsWith("/BMS/") ? "BMS" : name.startsWith("/BATTMON/") ? "BATTMON" : null;
            if (type == null) {
                continue;
            }
            String id = entry[0] + type;
            JsonObject device = devices.get(id);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("id", id);
                device.addProperty("batteryType", type);
                devices.put(id, device);
            }
            // Trace: {"2", "/BMS/ASSOC/CFG_DC_INPUT_OUTPUT", "4"} gives id "2BMS", slot 4 − 2 = 2,
            // and the battery2 label as its name.
            if (name.equalsIgnoreCase("/" + type + "/ASSOC/CFG_DC_INPUT_OUTPUT")) {
                int slot = slotOfAssociation(entry[2]);
                // A code outside 3 to 7 gives slot 0, and the device is still listed, only without
                // a name.
                if (slot > 0) {
                    claimedSlots.add(slot);
                    device.addProperty("name", batteryLabel(context, slot));
                }
            } else if (name.equalsIgnoreCase("/" + type + "/BATT/TIME_TO_DISCHARGE")) {
                // Kept as the raw string from the response.
                device.addProperty("timeToDischarge", entry[2]);
            }
        }
        ArrayList<BatteryNameTimeVo> batteries = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonObject device : devices.values()) {
            // Gson copies each property into the BatteryNameTimeVo field of the same name.
            batteries.add(gson.fromJson(device, BatteryNameTimeVo.class));
        }
        // Trace: with slot 2 claimed as above and an entry {"", "/SYS/BATT1/V", "52.1"}, slot 1 is
        // unclaimed and 52.1 > 0, so battery1 is added with its label as both id and name, while
        // slot 2 is skipped.
        for (int slot = 1; slot <= 5; slot++) {
            if (claimedSlots.contains(slot)) {
                continue;
            }
            for (String[] entry : entries) {
                if (entry[1].equals("/SYS/BATT" + slot + "/V") && parseOrZero(entry[2]) > 0) {
                    JsonObject battery = new JsonObject();
                    battery.addProperty("id", batteryLabel(context, slot));
                    battery.addProperty("name", batteryLabel(context, slot));
                    batteries.add(gson.fromJson(battery, BatteryNameTimeVo.class));
                    // One entry per slot, even if its voltage appears more than once.
                    break;
                }
            }
        }
        return batteries;
    }

    /**
     * Entries are {name, value} with names "/SYS/BATTn/T", "/SYS/BATTn/SOC", "/SYS/BATTn/P" and
     * "/SYS/BATTn/V"; one reading per battery, in the order the batteries first appear.
     */
    public static List<BatteryTempSocVo> buildTempSoc(List<String[]> entries) {
        LinkedHashMap<String, JsonObject> readings = new LinkedHashMap<>();
        for (String[] entry : entries) {
            // "/SYS/BATT1/SOC" splits into {"", "SYS", "BATT1", "SOC"}: four parts, keyed by
            // "BATT1".
            String[] parts = entry[0].split("/");
            if (parts.length != 4 || !parts[2].startsWith("BATT")) {
                continue;
            }
            JsonObject reading = readings.get(parts[2]);
            // The reading is created before the last segment is checked, so a BATT name with any
            // other last segment still yields a reading with none of the four values set.
            if (reading == null) {
                reading = new JsonObject();
                readings.put(parts[2], reading);
            }
            switch (parts[3]) {
                case "T":
                    reading.addProperty("temp", entry[1]);
                    break;
                case "SOC":
                    reading.addProperty("soc", entry[1]);
                    break;
                case "P":
                    reading.addProperty("power", entry[1]);
                    break;
                case "V":
                    reading.addProperty("voltage", entry[1]);
                    break;
            }
        }
        ArrayList<BatteryTempSocVo> batteries = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonObject reading : readings.values()) {
            // Values stay the strings received; Gson fills the BatteryTempSocVo fields named like
            // the properties.
            batteries.add(gson.fromJson(reading, BatteryTempSocVo.class));
        }
        return batteries;
    }

    public static int slotOfAssociation(String code) {
        // The cast truncates: "4.9" gives 4 and so slot 2; non-numeric text gives 0 and so no
        // slot.
        int value = (int) parseOrZero(code);
        return value >= 3 && value <= 7 ? value - 2 : 0;
    }

    public static double parseOrZero(String text) {
        try {
            // Double.parseDouble throws NullPointerException for null text, so both exceptions
            // fall back to 0.
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static String batteryLabel(Context context, int slot) {
        int[] labels = {R.string.battery1, R.string.battery2, R.string.battery3, R.string.battery4, R.string.battery5};
        // The slot must be 1 to 5. The callers above pass only slotOfAssociation results above
        // zero or values from the 1 to 5 loop.
        return context.getString(labels[slot - 1]);
    }
}
