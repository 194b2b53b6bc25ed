package app.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the local access point: a status code and its description.
 */
public class DeviceInfo {

    /**
     * Gson fills these fields from the JSON keys status and description, not from their Java
     * names.
     */
    @SerializedName("status")
    private int index;

    @SerializedName("description")
    private String label;

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
