/*
 * Holds a lifetime history result: a status string plus a nested Response whose energy flows,
 * solar earnings with their unit, tree factor and CO2 saved are all kept as Strings.
 */
package com.valvador.conextsolar.home_screen.history.entity

data class HistoryLifeTimeResponse(
    val response: Response,
    val status: String
) {
    /**
     * Every figure here is a String, so any arithmetic or formatting needs the caller to parse it
     * first.
     */
    data class Response(
        val batteryIn: String,
        val batteryOut: String,
        val genIn: String,
        val gridIn: String,
        val gridOut: String,
        val input: String,
        val loadOut: String,
        val output: String,
        val pvModulesIn: String,
        val solarEarningsToDate: String,
        val solarEarningsUnit: String,
        val treeFactor: String,
        val co2Saved: String
    )
}
