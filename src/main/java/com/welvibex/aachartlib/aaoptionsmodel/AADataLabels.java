package com.welvibex.aachartlib.aaoptionsmodel;

/**
 * Data label options of one data point (AADataElement.dataLabels); no option is set by the app.
 */
public final class AADataLabels {
}
