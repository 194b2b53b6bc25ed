/*
 * Room table row that caches a lifetime history response under a string key, with a Date in
 * timeStamp and one row per key.
 */
package com.valvador.conextsolar.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.valvador.conextsolar.database.converters.RoomTypeConverters
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import java.util.Date

/**
 * The response object in value is stored through RoomTypeConverters, since Room has no built-in
 * column type for it.
 */
@Entity(tableName = "AnalyzeLifetimeTable")
data class AnalyzeLifetimeEntity (
    @PrimaryKey @ColumnInfo(name = "key_api_type") val key_api_type : String,
    @ColumnInfo(name = "timeStamp") val timeStamp : Date,
    @TypeConverters(RoomTypeConverters::class) val value : HistoryLifeTimeResponse
        )
