/*
 * Gson fills items from the JSON "values" array, and each Item holds one name/value pair. If the
 * answer has no "values" field, getItems returns null rather than an empty list.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Name/value list as the local access point answers a "name=..." query.
 */
public class ItemList {

    @SerializedName("values")
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        @SerializedName("name")
        private String key;

        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
