/*
 * Builds UiItem descriptions from a JSON array of property objects. parseItems copies each
 * object's keys onto a new UiItem and leaves the UiItem defaults for absent keys. loadForDevice
 * then drops items tied to another inverter type, comparing against the connection state held by
 * DeviceStatus at call time. getInstance lazily creates one shared loader.
 */
package app.config;

import android.text.TextUtils;

import app.ble.DeviceStatus;
import app.base.ByteCodec;
import device.config.DataType;
import device.config.EnumOption;
import device.config.UiItem;
import device.config.ViewType;

import static app.modbus.ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X;
import static app.modbus.ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiItemLoader {

    public static UiItemLoader instance;

    public static UiItemLoader getInstance() {
        if (instance == null) {
            instance = new UiItemLoader();
        }
        return instance;
    }

    public ArrayList<UiItem> loadForDevice(String json) {
        ArrayList<UiItem> uiItems = parseItems(json);
        // parseItems returns a non-null list, which is empty on unreadable input.
        if (uiItems != null) {
            Iterator<UiItem> iterator = uiItems.iterator();
            while (iterator.hasNext()) {
                UiItem next = iterator.next();
                // Items with a null or empty inverterType stay for any device; the others stay
                // only on an exact match with the connection's short name.
                if (!TextUtils.isEmpty(next.inverterType)) {
                    if (!next.inverterType.equals(DeviceStatus.getInstance().connectionState.getShortName())) {
                        iterator.remove();
                    }
                }
            }
        }
        return uiItems;
    }


    public ArrayList<UiItem> parseItems(String json) {
        ArrayList<UiItem> uiItems = new ArrayList<>();
        // A JSONException, such as a value of the wrong type, ends parsing and returns the items
        // completed before it; text that is not a JSON array yields an empty list.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject propsObj = jsonArray.getJSONObject(i);
                UiItem uiItem = new UiItem();
                // Both title and displayTitle start as the same string.
                if (propsObj.has("title")) uiItem.title = uiItem.displayTitle = propsObj.getString("title");
                if (propsObj.has("visibility")) uiItem.visibility = propsObj.getBoolean("visibility");
                if (propsObj.has("enabled")) uiItem.enabled = propsObj.getBoolean("enabled");
                if (propsObj.has("clickable")) uiItem.clickable = propsObj.getBoolean("clickable");
                // valueOf needs the exact constant name, for example "U16", and throws
                // IllegalArgumentException for any other text, unlike DataType.parse.
                if (propsObj.has("dataType")) uiItem.dataType = DataType.valueOf(propsObj.getString("dataType"));
                if (propsObj.has("viewType")) {
                    uiItem.viewType = ViewType.parse(propsObj.getString("viewType"));
                }
                if (propsObj.has("leftIconId")) uiItem.leftIconId = propsObj.getString("leftIconId");
                if (propsObj.has("rightIconId")) uiItem.rightIconId = propsObj.getString("rightIconId");
                if (propsObj.has("childData")) uiItem.childData = propsObj.getString("childData");
                // The value is read as text and parsed with Float.parseFloat, so "0.1" yields
                // 0.1f.
                if (propsObj.has("scaling")) uiItem.scaling = Float.parseFloat(propsObj.getString("scaling"));
                if (propsObj.has("unit")) uiItem.unit = propsObj.getString("unit");
                if (propsObj.has("modbusAddress")) uiItem.modbusAddress = propsObj.getInt("modbusAddress");
                // Type 3 selects 3X holding-register reads, and any other number, such as 4,
                // selects 4X register reads.
                if (propsObj.has("modbusAddressType")) uiItem.modbusAddressType = propsObj.getInt("modbusAddressType") == 3 ? MODBUS_READ_HOLDING_REGISTERS_3X : MODBUS_READ_REGISTERS_4X;
                // The count is narrowed to short, so values above 32767 wrap.
                if (propsObj.has("modbusRegisterCount")) uiItem.modbusRegisterCount = (short) propsObj.getInt("modbusRegisterCount");

                // Parse second properties block
                if (propsObj.has("scaling1")) uiItem.scaling1 = Float.parseFloat(propsObj.getString("scaling1"));
                if (propsObj.has("unit1")) uiItem.unit1 = propsObj.getString("unit1");
                if (propsObj.has("modbusAddress1")) uiItem.modbusAddress1 = propsObj.getInt("modbusAddress1");
                if (propsObj.has("modbusAddressType1")) uiItem.modbusAddressType1 = propsObj.getInt("modbusAddressType1") == 3 ? MODBUS_READ_HOLDING_REGISTERS_3X : MODBUS_READ_REGISTERS_4X;
                if (propsObj.has("modbusRegisterCount1")) uiItem.modbusRegisterCount1 = (short) propsObj.getInt("modbusRegisterCount1");
                // This value drives the device filter in loadForDevice.
                if (propsObj.has("inverterType")) uiItem.inverterType = propsObj.getString("inverterType");

                if (propsObj.has("enumValues")) {
                    // Each key becomes an option label and its string becomes the option value,
                    // with options added in the order keys() returns them.
                    JSONObject enumValuesObj = propsObj.getJSONObject("enumValues");
                    Iterator<String> keys = enumValuesObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = enumValuesObj.getString(key);
                        EnumOption option = new EnumOption();
                        option.label = key;
                        // The text passes through ByteCodec.hexToBytes and bytesToUint16 and is
                        // then narrowed to short, so results above 32767 become negative.
                        option.value = (short) ByteCodec.bytesToUint16(ByteCodec.hexToBytes(value));
                        uiItem.enumValues.add(option);
                    }
                }
                uiItems.add(uiItem);
            }
        } catch (JSONException e) {
        }
        return uiItems;
    }

}
