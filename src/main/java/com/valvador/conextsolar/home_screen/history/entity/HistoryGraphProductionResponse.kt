/*
 * Models a history-graph production reply as a status string and a response with two optional
 * lists: time-labelled bars with float breakdowns by source, and pie entries holding period totals
 * as strings.
 */
package com.valvador.conextsolar.home_screen.history.entity

data class HistoryGraphProductionResponse(
    val response: Response,
    val status: String
) {
    /**
     * Either list may be null, so callers must check before iterating.
     */
    data class Response(
        val productionBar: List<ProductionBar>?,
        val productionPie: List<ProductionPie>?
    )

    /**
     * One bar gives a total production and its solar, battery, grid and generator parts for the
     * label in time.
     */
    data class ProductionBar(
        val production: Float,
        val solar: Float,
        val battery: Float,
        val grid: Float,
        val generator: Float,
        val time: String
    )

    /**
     * Each period field may be null on its own.
     */
    data class ProductionPie(
        val last24hProduction: Last24hProduction?,
        val lastWeekProduction: LastWeekProduction?,
        val lastMonthProduction: LastMonthProduction?,
        val lastYearProduction: LastYearProduction?
    )

    data class Last24hProduction(
        var production:String?,
        var solar: String?,
        var battery: String?,
        var grid: String?,
        var generator: String?
    )

    /**
     * Unlike the other period types, these fields are read-only and non-null.
     */
    data class LastWeekProduction(
        val production: String,
        val solar: String,
        val battery: String,
        val grid: String,
        val generator: String
    )

    data class LastMonthProduction(
        var production:String?,
        var solar: String?,
        var battery: String?,
        var grid: String?,
        var generator: String?
    )

    data class LastYearProduction(
        var production:String?,
        var solar: String?,
        var battery: String?,
        var grid: String?,
        var generator: String?
    )
}
