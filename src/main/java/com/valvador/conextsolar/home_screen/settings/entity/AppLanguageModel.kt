/*
 * Holds one language entry with a selection flag and an integer image value.
 */
package com.valvador.conextsolar.home_screen.settings.entity

data class AppLanguageModel(val language: String, val isSelected: Boolean,val image: Int)
