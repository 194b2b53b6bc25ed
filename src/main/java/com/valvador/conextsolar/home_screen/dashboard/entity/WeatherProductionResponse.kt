/*
 * Carries a weather summary with every scalar field as a String, plus lists of Value entries
 * grouped by key.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

import com.google.gson.internal.LinkedTreeMap
import java.util.ArrayList

/**
 * data uses Gson's LinkedTreeMap, which keeps its keys in insertion order.
 */
data class WeatherProductionResponse(
    val min: String,
    val max: String,
    val currentTemp: String,
    val currentDate: String,
    val feelsLike: String,
    val description: String,
    val humidity: String,
    val data : LinkedTreeMap<String,ArrayList<Value>>
) {
    data class Value(
        val temp: String,
        val weatherDescription: String,
        val day: String
    )

}
