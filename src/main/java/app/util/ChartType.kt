package app.util

/**
 * How the Analyze screen draws a period: as a pie or as bars. The name travels as a string
 * argument between the Analyze fragments.
 */
enum class ChartType {
    /**
     * Renaming a constant changes the string passed between the Analyze fragments.
     */
    PIECHART,
    BARCHART
}
