/*
 * Room table row that caches an analyze graph response under a string key, paired with a Date in
 * timeStamp; the primary key keeps one row per key.
 */
package com.valvador.conextsolar.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.valvador.conextsolar.database.converters.RoomTypeConverters
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import java.util.Date

/**
 * value is a response object, so RoomTypeConverters converts it for storage.
 */
@Entity(tableName = "HistoryTable")
data class HistoryEntity (
    @PrimaryKey @ColumnInfo(name = "key_api_type") val key_api_type : String,
    @ColumnInfo(name = "timeStamp") val timeStamp : Date,
    @TypeConverters(RoomTypeConverters::class) val value : GraphResponseVo
        )
