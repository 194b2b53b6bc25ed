/*
 * Wraps a list of BattmonVo values in one object.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

data class DalleVelBattmonVo(val values: List<BattmonVo>)
