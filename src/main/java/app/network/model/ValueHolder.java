package app.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Command result whose "Value" is kept as raw JSON text; readers parse its header and payload
 * themselves.
 */
public class ValueHolder {

    /**
     * Mapped from the capitalised JSON key Value; a lowercase key would leave it null.
     */
    @SerializedName("Value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
