/*
 * Room table row that caches a consumption history graph response under a string key, next to a
 * Date in timeStamp; the primary key allows one row per key.
 */
package com.valvador.conextsolar.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.valvador.conextsolar.database.converters.RoomTypeConverters
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import java.util.Date

/**
 * value is a structured response object, so RoomTypeConverters turns it into and out of a storable
 * column.
 */
@Entity(tableName = "AnalyzeConsumptionTable")
data class AnalyzeConsumptionEntity (
    @PrimaryKey @ColumnInfo(name = "key_api_type") val key_api_type : String,
    @ColumnInfo(name = "timeStamp") val timeStamp : Date,
    @TypeConverters(RoomTypeConverters::class) val value : HistoryGraphConsumptionResponse
        )
