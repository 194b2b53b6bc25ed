/*
 * Pairs a non-null status string with a textual description.
 */
package com.valvador.conextsolar.home_screen.settings.entity

data class DalleVelLogoutVo(
    val status: String,
    val description: String
)
