/*
 * Copies a model's chart type, background, categories, series and tooltip suffix into a new
 * AAOptions through the one INSTANCE; arrays are shared with the model, and a null model throws
 * NullPointerException.
 */
package com.welvibex.aachartlib.aachartcreator;

/**
 * Turns a chart model into chart options; one shared instance.
 */
public final class AAOptionsConstructor {
    public static final AAOptionsConstructor INSTANCE = new AAOptionsConstructor();

    private AAOptionsConstructor() {
    }

    public final AAOptions configureChartOptions(AAChartModel model) {
        AAOptions options = new AAOptions();
        options.chartType = model.chartType;
        options.backgroundColor = model.backgroundColor;
        options.categories = model.categories;
        options.series = model.series;
        options.tooltipValueSuffix = model.tooltipValueSuffix;
        return options;
    }
}
