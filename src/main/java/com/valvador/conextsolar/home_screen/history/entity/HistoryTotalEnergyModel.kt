/*
 * Carries nine history energy totals as Strings: battery, generator, grid, load and solar flows,
 * plus the total consumed and produced.
 */
package com.valvador.conextsolar.home_screen.history.entity

data class HistoryTotalEnergyModel(
    val batteryCharge: String,
    val batteryDischarge: String,
    val generator: String,
    val gridConsumption: String,
    val gridProduction: String,
    val load: String,
    val solarProduction: String,
    val totalEnergyConsumed: String,
    val totalEnergyProduced: String
)
