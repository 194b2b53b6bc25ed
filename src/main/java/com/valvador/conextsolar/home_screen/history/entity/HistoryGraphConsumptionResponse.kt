/*
 * Models a consumption history reply: a status string plus a Response holding optional lists of
 * bar points, with one Double reading per field at each time, and pie entries, with per-period
 * totals kept as strings.
 */
package com.valvador.conextsolar.home_screen.history.entity

data class HistoryGraphConsumptionResponse(
    val response: Response,
    val status: String) {
    /**
     * Either list may be null, so callers must check before iterating, and a null list is a
     * different case from an empty one.
     */
    data class Response(val consumptionBar: List<ConsumptionBar>?,
                        val consumptionPie: List<ConsumptionPie>?)

    /**
     * The time is kept as an unparsed String beside the four Double readings.
     */
    data class ConsumptionBar(
        val consumption: Double,
        val battery: Double,
        val grid: Double,
        val load: Double,
        val time: String
    )

    /**
     * Each period may be null on its own, so one pie entry can carry any subset of the four
     * periods.
     */
    data class ConsumptionPie(val last24hConsumption: Last24hConsumption?,
                              val lastMonthConsumption: LastMonthConsumption?,
                              val lastWeekConsumption: LastWeekConsumption?,
                              val lastYearConsumption: LastYearConsumption?)

    /**
     * All fields are nullable vars, so each value can be missing or replaced after construction.
     */
    data class Last24hConsumption(var consumption: String?,
                                  var battery: String?,
                                  var grid: String?,
                                  var load: String?)

    data class LastMonthConsumption(var consumption: String?,
                                    var battery: String?,
                                    var grid: String?,
                                    var load: String?)

    /**
     * Unlike the other three periods, every field here is a non-null, read-only String.
     */
    data class LastWeekConsumption(
        val consumption: String,
        val battery: String,
        val grid: String,
        val load: String
    )

    data class LastYearConsumption(var consumption: String?,
                                   var battery: String?,
                                   var grid: String?,
                                   var load: String?)
}
