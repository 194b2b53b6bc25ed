package app.util

/**
 * The quantity an Analyze chart shows. The name travels as a string argument between the Analyze
 * fragments.
 */
enum class EnergyMetric {
    /**
     * Renaming a constant changes the string passed between the Analyze fragments.
     */
    ENERGY_PRODUCED,
    ENERGY_CONSUMED,
    GRID_UTILIZATION,
    PRODUCED_VS_EXPORT
}
