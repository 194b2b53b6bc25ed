/*
 * Room table row that keeps the active alarm list under one string key, with at most one row per
 * key.
 */
package com.valvador.conextsolar.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.valvador.conextsolar.database.converters.RoomTypeConverters
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel

/**
 * Room cannot store a List column directly, so value is persisted through RoomTypeConverters.
 */
@Entity(tableName = "AlarmTable")
data class AlarmEntity (
    @PrimaryKey @ColumnInfo(name = "key_api_type") val key_api_type : String,
    @TypeConverters(RoomTypeConverters::class) val value : List<ActiveAlarmModel>
        )
