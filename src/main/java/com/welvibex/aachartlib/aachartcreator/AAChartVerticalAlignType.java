/*
 * Vertical alignment choices, each paired with the lowercase string that getValue returns.
 */
package com.welvibex.aachartlib.aachartcreator;

public enum AAChartVerticalAlignType {
    Top("top"),
    Middle("middle"),
    Bottom("bottom");

    private final String value;


    private AAChartVerticalAlignType(String value) {

        this.value = value;

    }

    public final String getValue() {
        return value;
    }
}
