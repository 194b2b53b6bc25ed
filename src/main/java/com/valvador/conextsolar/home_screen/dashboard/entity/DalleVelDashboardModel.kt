/*
 * Holds a dashboard reply: response count, response time, and named values whose payloads may be
 * of any type.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

data class DalleVelDashboardModel(
    val OTK: String,
    val count: Int,
    val responseTime: Int,
    val values: List<Value>
) {
    data class Value(
        val name: String,
        val quality: String,
        val value: Any
    )
}
