package com.valvador.conextsolar.home_screen.dashboard.entity

/**
 * One battery monitor reading of the local access point.
 */
data class BattmonVo(
    val name: String,
    val value: String,
    val quality: String
)
