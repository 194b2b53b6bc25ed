package com.welvibex.aachartlib.aachartcreator;

/**
 * Easing of the chart's entry animation.
 */
public enum AAChartAnimationType {
    /**
     * The only easing offered; set through AAChartModel.animationType.
     */
    Bounce
}
