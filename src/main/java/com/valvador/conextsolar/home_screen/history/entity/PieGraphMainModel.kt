/*
 * Wraps a list of PieGraphPayloadVo items as one pie graph's payload.
 */
package com.valvador.conextsolar.home_screen.history.entity

data class PieGraphMainModel(val payload: List<PieGraphPayloadVo>)
