/*
 * Wraps the ActiveAlarmModel list held under the response key; both types are Serializable.
 */
package com.valvador.conextsolar.home_screen.events.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActiveAlarmResponseModel(
        @SerializedName("response")
        val response: List<ActiveAlarmModel>
) : Serializable
