/*
 * Legend layout directions, each paired with the lowercase string that getValue returns.
 */
package com.welvibex.aachartlib.aachartcreator;

public enum AAChartLayoutType {
    Horizontal("horizontal"),
    Vertical("vertical");

    private final String value;


    private AAChartLayoutType(String value) {

        this.value = value;

    }

    public final String getValue() {
        return value;
    }
}
