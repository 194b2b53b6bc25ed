/*
 * Wraps the list of currency entries under a single data field.
 */
package com.valvador.conextsolar.home_screen.analyze.entity

import java.util.ArrayList

data class CurrencyVo (
    val data: ArrayList<CurrencyList>,
)
