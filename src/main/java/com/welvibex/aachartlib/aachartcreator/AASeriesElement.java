package com.welvibex.aachartlib.aachartcreator;

import com.welvibex.aachartlib.aaoptionsmodel.AATooltip;

/**
 * Fluent builder for one chart series. Each setter returns this so calls chain, and fields left
 * unset stay null. data holds numbers, or [name, value] pairs for a pie.
 */
public final class AASeriesElement {
    String name;
    /**
     * AAChartView takes a Number as the value and a pair by its second entry; anything else counts
     * as 0, and null data skips the series.
     */
    Object[] data;
    /**
     * An Integer or colour string for this series' columns or area; anything else draws in
     * AAChartView's default colour.
     */
    Object color;
    AATooltip tooltip;
    String size;
    String innerSize;
    Float borderWidth;
    Boolean allowPointSelect;

    public final AASeriesElement name(String prop) {
        this.name = prop;
        return this;
    }

    public final AASeriesElement data(Object[] prop) {
        this.data = prop;
        return this;
    }

    public final AASeriesElement color(Object prop) {
        this.color = prop;
        return this;
    }

    public final AASeriesElement tooltip(AATooltip prop) {
        this.tooltip = prop;
        return this;
    }

    public final AASeriesElement size(String prop) {
        this.size = prop;
        return this;
    }

    public final AASeriesElement innerSize(String prop) {
        this.innerSize = prop;
        return this;
    }

    public final AASeriesElement borderWidth(Float prop) {
        this.borderWidth = prop;
        return this;
    }

    public final AASeriesElement allowPointSelect(Boolean prop) {
        this.allowPointSelect = prop;
        return this;
    }
}
