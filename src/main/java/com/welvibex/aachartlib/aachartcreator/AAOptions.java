package com.welvibex.aachartlib.aachartcreator;

/**
 * Chart options built from an AAChartModel by AAOptionsConstructor.
 */
public final class AAOptions {
    /**
     * Only these five fields of the model are carried over.
     */
    public AAChartType chartType;
    public Object backgroundColor;
    public String[] categories;
    public Object[] series;
    public String tooltipValueSuffix;
}
