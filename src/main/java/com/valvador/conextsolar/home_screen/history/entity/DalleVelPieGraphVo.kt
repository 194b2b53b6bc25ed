package com.valvador.conextsolar.home_screen.history.entity

import com.google.gson.annotations.SerializedName

/**
 * Energy totals read from the local access point for the pie charts.
 */
data class DalleVelPieGraphVo(
    @SerializedName("values") val pieGraphList: List<PieGraphPayloadVo>
)
