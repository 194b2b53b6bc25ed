package com.valvador.conextsolar.home_screen.events.entity

import c.d.c.x.c_2
import java.io.Serializable

/**
 * Serializing this only works because ActiveAlarmModel is Serializable too.
 */
data class ActiveAlarmResponseModel(
        @c_2("response")
        val response: List<ActiveAlarmModel>
) : Serializable
