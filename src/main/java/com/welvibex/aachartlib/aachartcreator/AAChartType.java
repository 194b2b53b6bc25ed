package com.welvibex.aachartlib.aachartcreator;

/**
 * Kind of chart an AAChartModel draws.
 */
public enum AAChartType {
    /**
     * In AAChartView any type other than Pie or Column, null included, draws as Area.
     */
    Area,
    Column,
    Pie
}
