/*
 * Holds a status string with a list of alarm records, each giving occurrence and clearance times,
 * device, instance and error details.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

import java.util.ArrayList

data class AlarmCountProductionResponse(
    val response: ArrayList<AlarmDetails>,
    val status: String

) {
    /**
     * One alarm entry; every field is a non-null string.
     */
    data class AlarmDetails(
        val occurredDate: String,
        val clearedDate: String,
        val type: String,
        val device: String,
        val instanceId: String,
        val error: String,
        val name: String,
        val description: String
    )
}
