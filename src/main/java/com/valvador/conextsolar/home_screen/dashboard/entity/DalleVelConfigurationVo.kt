package com.valvador.conextsolar.home_screen.dashboard.entity

/**
 * Configuration readings of the local access point, one name/value/quality triple each; names
 * look like "[instance]/DEVICE/GROUP/KEY".
 */
data class DalleVelConfigurationVo(val values: List<Value>) {
    /**
     * Also used for temperature and state-of-charge readings in DalleVelTempSocVo.
     */
    data class Value(
        val name: String,
        val value: String,
        val quality: String
    )
}
