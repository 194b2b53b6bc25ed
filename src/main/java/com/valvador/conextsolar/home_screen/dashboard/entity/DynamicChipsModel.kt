/*
 * A named chip whose selection flag defaults to true.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

data class DynamicChipsModel(
    var name: String = "",
    var isSelected: Boolean = true,
)
