package com.valvador.conextsolar.home_screen.history.entity

import java.math.BigDecimal

/**
 * One energy total of the local access point, for example /SYS/LOAD/ENERGY_MONTH.
 */
data class PieGraphPayloadVo(
    val name: String,
    val value: BigDecimal,
    val quality: String?
)
