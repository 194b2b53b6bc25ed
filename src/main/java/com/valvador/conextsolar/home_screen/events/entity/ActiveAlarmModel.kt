package com.valvador.conextsolar.home_screen.events.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each SerializedName key repeats its property name, so a property can be renamed in Kotlin without changing
 * its key. Serializable holds because every field is a String.
 */
data class ActiveAlarmModel (
        @SerializedName("occurredDate")        var occurredDate: String,@SerializedName("clearedDate")        var clearedDate: String,@SerializedName("type")        var type: String,@SerializedName("device")        var device: String,
        @SerializedName("instanceId")        var instanceId: String,@SerializedName("error")        var error: String,@SerializedName("name")        var name: String,@SerializedName("description")        var description: String
) : Serializable
