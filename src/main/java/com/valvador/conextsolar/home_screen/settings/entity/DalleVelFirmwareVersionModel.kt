/*
 * Wraps a list of name, value and quality string triples.
 */
package com.valvador.conextsolar.home_screen.settings.entity

data class DalleVelFirmwareVersionModel(val values: List<Payload>) {
    data class Payload(
        val name: String,
        val value: String,
        val quality: String
    )
}
