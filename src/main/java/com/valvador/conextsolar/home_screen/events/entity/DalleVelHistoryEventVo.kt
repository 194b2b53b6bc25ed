/*
 * Wraps one list of PayloadVo entries, held in values.
 */
package com.valvador.conextsolar.home_screen.events.entity

data class DalleVelHistoryEventVo(val values: List<PayloadVo>)
