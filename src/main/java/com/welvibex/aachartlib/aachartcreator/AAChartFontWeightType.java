/*
 * Font weight choices, each paired with the lowercase string that getValue returns.
 */
package com.welvibex.aachartlib.aachartcreator;

public enum AAChartFontWeightType {
    Thin("thin"),
    Regular("regular"),
    Bold("bold");

    private final String value;


    private AAChartFontWeightType(String value) {

        this.value = value;

    }

    public final String getValue() {
        return value;
    }
}
