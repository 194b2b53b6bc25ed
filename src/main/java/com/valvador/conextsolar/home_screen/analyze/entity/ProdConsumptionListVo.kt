/*
 * Bundles four nullable string lists, for production, consumption, grid utilization and all items.
 */
package com.valvador.conextsolar.home_screen.analyze.entity

data class ProdConsumptionListVo(
    val productionList: List<String>?,
    val consumptionList: List<String>?,
    val gridUtilizationList: List<String>?,
    val allItemList: List<String>?,
)
