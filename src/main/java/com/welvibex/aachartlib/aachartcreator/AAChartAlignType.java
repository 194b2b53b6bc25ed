/*
 * Horizontal alignment choices, each paired with the lowercase string that getValue returns.
 */
package com.welvibex.aachartlib.aachartcreator;

/**
 * Left("left"), //居左显示
 * Center("center"), //居中显示
 * Right("right"), //居右显示
 */
public enum AAChartAlignType {
    Left("left"),
    Center("center"),
    Right("right");

    private final String value;


    private AAChartAlignType(String value) {

        this.value = value;

    }

    public final String getValue() {
        return value;
    }
}
