/*
 * Holds the settings one chart is drawn from; the fields are package-private, so AAChartView reads
 * them at draw time and AAOptionsConstructor copies some of them into AAOptions.
 */
package com.welvibex.aachartlib.aachartcreator;

import com.welvibex.aachartlib.aaoptionsmodel.AAStyle;

/**
 * Fluent builder for a whole chart: type, axes, legend, tooltip suffix, categories and series.
 * Each setter returns this so calls chain, and fields left unset stay null. backgroundColor takes
 * a colour int or a "#RRGGBB" string.
 */
public final class AAChartModel {
    /**
     * Pie draws just the first series as slices, Column draws bars, and any other value, null
     * included, draws filled areas.
     */
    AAChartType chartType;
    AAChartAnimationType animationType;
    /**
     * Only Normal stacks: bars of one category pile up, and the height scale tops out at the
     * largest category sum instead of the largest single value.
     */
    AAChartStackingType stacking;
    String axesTextColor;
    /**
     * An Integer is used as the colour and a String goes through Color.parseColor; any other
     * object or an unparsable string paints transparent, and null leaves the background unpainted.
     */
    Object backgroundColor;
    String[] categories;
    /**
     * Entries are cast to AASeriesElement when drawn, so another type throws ClassCastException; a
     * null or empty array leaves only the background.
     */
    Object[] series;
    /**
     * Read only for pie slices, by index; a slice past the end of the array or with an unusable
     * entry gets the view's default colour.
     */
    Object[] colorsTheme;
    String yAxisTitle;
    String tooltipValueSuffix;
    AAStyle dataLabelsStyle;
    Boolean dataLabelsEnabled;
    Boolean legendEnabled;
    Boolean touchEventEnabled;
    Boolean inverted;
    Boolean xAxisReversed;
    Boolean xAxisVisible;
    Boolean yAxisVisible;
    Boolean xAxisLabelsEnabled;
    Float yAxisGridLineWidth;
    Float yAxisLineWidth;
    Float markerRadius;

    /**
     * Every setter stores its argument as given, arrays by reference, and returns this; a later
     * change to a passed array shows in the next redraw.
     */
    public final AAChartModel chartType(AAChartType prop) {
        this.chartType = prop;
        return this;
    }

    public final AAChartModel animationType(AAChartAnimationType prop) {
        this.animationType = prop;
        return this;
    }

    public final AAChartModel stacking(AAChartStackingType prop) {
        this.stacking = prop;
        return this;
    }

    public final AAChartModel axesTextColor(String prop) {
        this.axesTextColor = prop;
        return this;
    }

    public final AAChartModel backgroundColor(Object prop) {
        this.backgroundColor = prop;
        return this;
    }

    public final AAChartModel categories(String[] prop) {
        this.categories = prop;
        return this;
    }

    public final AAChartModel series(Object[] prop) {
        this.series = prop;
        return this;
    }

    public final AAChartModel colorsTheme(Object[] prop) {
        this.colorsTheme = prop;
        return this;
    }

    public final AAChartModel yAxisTitle(String prop) {
        this.yAxisTitle = prop;
        return this;
    }

    public final AAChartModel tooltipValueSuffix(String prop) {
        this.tooltipValueSuffix = prop;
        return this;
    }

    public final AAChartModel dataLabelsStyle(AAStyle prop) {
        this.dataLabelsStyle = prop;
        return this;
    }

    public final AAChartModel dataLabelsEnabled(Boolean prop) {
        this.dataLabelsEnabled = prop;
        return this;
    }

    public final AAChartModel legendEnabled(Boolean prop) {
        this.legendEnabled = prop;
        return this;
    }

    public final AAChartModel touchEventEnabled(Boolean prop) {
        this.touchEventEnabled = prop;
        return this;
    }

    public final AAChartModel inverted(Boolean prop) {
        this.inverted = prop;
        return this;
    }

    public final AAChartModel xAxisReversed(Boolean prop) {
        this.xAxisReversed = prop;
        return this;
    }

    public final AAChartModel xAxisVisible(Boolean prop) {
        this.xAxisVisible = prop;
        return this;
    }

    public final AAChartModel yAxisVisible(Boolean prop) {
        this.yAxisVisible = prop;
        return this;
    }

    public final AAChartModel xAxisLabelsEnabled(Boolean prop) {
        this.xAxisLabelsEnabled = prop;
        return this;
    }

    public final AAChartModel yAxisGridLineWidth(Float prop) {
        this.yAxisGridLineWidth = prop;
        return this;
    }

    public final AAChartModel yAxisLineWidth(Float prop) {
        this.yAxisLineWidth = prop;
        return this;
    }

    public final AAChartModel markerRadius(Float prop) {
        this.markerRadius = prop;
        return this;
    }
}
