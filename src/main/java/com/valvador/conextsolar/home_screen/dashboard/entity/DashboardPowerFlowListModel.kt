/*
 * Holds two nullable string lists: graph entries and all entries.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

data class DashboardPowerFlowListModel(
    val graphList: List<String>?,
    val allItemList: List<String>?,
)
