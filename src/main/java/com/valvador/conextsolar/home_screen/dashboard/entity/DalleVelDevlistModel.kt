/*
 * Holds a device-list reply shaped like the dashboard one, except that each named value carries a
 * list of device instances, each with warning and alarm counts.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

data class DalleVelDevlistModel(
    val OTK: String,
    val count: Int,
    val responseTime: Int,
    val values: List<Value>
) {
    data class Value(
        val name: String,
        val quality: String,
        val value: List<ValueItem>
    )

    data class ValueItem(
        val name: String,
        val instance: Int,
        val attributes: AttributeItem
    )

    data class AttributeItem(
        val warnings: Int,
        val alarms: Int
    )
}
