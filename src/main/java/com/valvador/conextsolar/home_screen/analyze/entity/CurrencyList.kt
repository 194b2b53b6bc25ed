/*
 * One currency entry with an id, type, display name and symbol.
 */
package com.valvador.conextsolar.home_screen.analyze.entity

data class CurrencyList (
    val id: String,
    val currencyType: String,
    val name: String,
    val symbol: String,
)
