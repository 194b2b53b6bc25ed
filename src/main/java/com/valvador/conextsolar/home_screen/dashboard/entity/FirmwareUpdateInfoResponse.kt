/*
 * Carries one flag telling whether a firmware update exists.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

data class FirmwareUpdateInfoResponse(
    val isfwUpdateAvailable: Boolean,
)
