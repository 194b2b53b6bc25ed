package com.valvador.conextsolar.home_screen.dashboard.entity

/**
 * Battery temperature and state-of-charge readings of the local access point.
 */
data class DalleVelTempSocVo(val values: List<DalleVelConfigurationVo.Value>)
