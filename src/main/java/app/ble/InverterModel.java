/*
 * Names inverter models, each with a numeric code, and gives display and short names. SG_33, SG_50
 * and NotAvailable all share the code -1.
 */
package app.ble;

public enum InverterModel {

    NotAvailable(-1),
    CL_30(11291),
    CL_33(11287),
    CL_50(11288),
    SG_33(-1),
    SG_50(-1);

    public final int value;

    InverterModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Compares codes, not constants, so every model with code -1 hits the SG_33 branch and shows
     * CL 33. Any value left unmatched, such as CL_50's, falls through to CL 50.
     */
    public String getDisplayName() {
        if (value == CL_30.getValue()) {
            return "CL 30";
        } else if (value == SG_33.getValue()) {
            return "CL 33";
        } else if (value == CL_33.getValue()) {
            return "CL 33";
        } else {
            return "CL 50";
        }
    }

    public String getShortName() {
        if (value == CL_30.getValue()) {
            return "CL30";
        } else if (value == SG_33.getValue()) {
            return "CL33";
        } else if (value == CL_33.getValue()) {
            return "CL33";
        } else {
            return "CL50";
        }
    }
}
