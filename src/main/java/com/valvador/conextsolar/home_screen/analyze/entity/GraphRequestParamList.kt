/*
 * Groups a device, a payload and a nullable device instance id.
 */
package com.valvador.conextsolar.home_screen.analyze.entity

data class GraphRequestParamList (
    private val device: String,
    private val payload: String,
    private val deviceInstanceId: String?,
)
