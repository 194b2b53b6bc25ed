/*
 * Converts values Room cannot store directly into column types and back: a Date becomes its
 * millisecond count, and each cached response model or the alarm list becomes Gson JSON text that
 * is parsed back into the same class. The DAO implementations call these methods in pairs. The
 * from method runs while binding an insert and the matching to method runs while reading a cursor,
 * so the two halves of each pair must stay symmetric.
 */
package com.valvador.conextsolar.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import java.util.Date

/**
 * Stores dates as epoch milliseconds and response models as their JSON text.
 */
class RoomTypeConverters {

    /**
     * Null passes through as null. For example, Date(1500) gives 1500L, and toDate(1500L) rebuilds
     * an equal Date.
     */
    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    /**
     * Gson writes a null model as the text null rather than as a null String, and every call here
     * builds a fresh Gson.
     */
    @TypeConverter
    fun fromAnalyzeProdData(value: HistoryGraphProductionResponse?): String? = Gson().toJson(value)

    @TypeConverter
    fun toAnalyzeProdData(value: String?): HistoryGraphProductionResponse? =
        Gson().fromJson(value, HistoryGraphProductionResponse::class.java)

    @TypeConverter
    fun fromAnalyzeConsumptionData(value: HistoryGraphConsumptionResponse?): String? = Gson().toJson(value)

    @TypeConverter
    fun toAnalyzeConsumptionData(value: String?): HistoryGraphConsumptionResponse? =
        Gson().fromJson(value, HistoryGraphConsumptionResponse::class.java)

    @TypeConverter
    fun fromAnalyzeLifetimeData(value: HistoryLifeTimeResponse?): String? = Gson().toJson(value)

    @TypeConverter
    fun toAnalyzeLifetimeData(value: String?): HistoryLifeTimeResponse? =
        Gson().fromJson(value, HistoryLifeTimeResponse::class.java)

    @TypeConverter
    fun fromHistoryData(value: GraphResponseVo?): String? = Gson().toJson(value)

    @TypeConverter
    fun toHistoryData(value: String?): GraphResponseVo? = Gson().fromJson(value, GraphResponseVo::class.java)

    @TypeConverter
    fun fromAlarmData(value: List<ActiveAlarmModel>?): String? = Gson().toJson(value)

    /**
     * The anonymous TypeToken keeps the element type ActiveAlarmModel, which a plain class literal
     * would lose to erasure. Gson returns null for null input.
     */
    @TypeConverter
    fun toAlarmData(value: String?): List<ActiveAlarmModel>? =
        Gson().fromJson(value, object : TypeToken<List<ActiveAlarmModel>>() {}.type)
}
