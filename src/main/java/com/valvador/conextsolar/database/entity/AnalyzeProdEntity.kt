/*
 * Room table row that caches a production history graph response under a string key, paired with a
 * Date in timeStamp and one row per key.
 */
package com.valvador.conextsolar.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.valvador.conextsolar.database.converters.RoomTypeConverters
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import java.util.Date

/**
 * value goes through RoomTypeConverters because Room cannot store the response type as a plain
 * column.
 */
@Entity(tableName = "AnalyzeProdTable")
data class AnalyzeProdEntity (
    @PrimaryKey @ColumnInfo(name = "key_api_type") val key_api_type : String,
    @ColumnInfo(name = "timeStamp") val timeStamp : Date,
    @TypeConverters(RoomTypeConverters::class) val value : HistoryGraphProductionResponse
        )
