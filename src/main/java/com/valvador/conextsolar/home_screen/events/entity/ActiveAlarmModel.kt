package com.valvador.conextsolar.home_screen.events.entity

import c.d.c.x.c_2
import java.io.Serializable

/**
 * Each c_2 key repeats its property name, so a property can be renamed in Kotlin without changing
 * its key. Serializable holds because every field is a String.
 */
data class ActiveAlarmModel (
        @c_2("occurredDate")        var occurredDate: String,@c_2("clearedDate")        var clearedDate: String,@c_2("type")        var type: String,@c_2("device")        var device: String,
        @c_2("instanceId")        var instanceId: String,@c_2("error")        var error: String,@c_2("name")        var name: String,@c_2("description")        var description: String
) : Serializable
