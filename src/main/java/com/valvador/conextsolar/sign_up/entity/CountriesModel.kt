/*
 * Holds a country's name, which can be reassigned, and its fixed id.
 */
package com.valvador.conextsolar.sign_up.entity

data class CountriesModel(var name:String,val id:String)
