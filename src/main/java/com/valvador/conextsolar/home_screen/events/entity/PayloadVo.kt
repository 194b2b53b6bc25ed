package com.valvador.conextsolar.home_screen.events.entity

import com.google.gson.annotations.SerializedName

/**
 * One event source of the local access point: the name is "[occurrence]instance/DEVICE/..." and
 * the value holds its events.
 */
data class PayloadVo(
    val name: String,
    @SerializedName("value") val valueList: List<EventVo>
) {
    /**
     * The timestamp is in epoch seconds.
     */
    data class EventVo(
        val id: String,
        val name: String,
        val description: String,
        val timestamp: String
    )
}
