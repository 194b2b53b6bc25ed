/*
 * Stacking modes mapped to strings; False carries an empty string, while Normal and Percent carry
 * their lowercase names.
 */
package com.welvibex.aachartlib.aachartcreator;

public enum AAChartStackingType {
    False(""),
    Normal("normal"),
    Percent("percent");

    private final String value;


    private AAChartStackingType(String value) {

        this.value = value;

    }

    public final String getValue() {
        return value;
    }
}
