/*
 * Declares six entity tables and six DAO accessors for one Room database. getAppDataBase builds
 * that database lazily as a single shared instance, and RoomTypeConverters applies to every table
 * for dates, JSON models and the alarm list.
 */
package com.valvador.conextsolar.database.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valvador.conextsolar.database.converters.RoomTypeConverters
import com.valvador.conextsolar.database.dao.AlarmDao
import com.valvador.conextsolar.database.dao.AnalyzeConsumptionDao
import com.valvador.conextsolar.database.dao.AnalyzeLifetimeDao
import com.valvador.conextsolar.database.dao.AnalyzeProdDao
import com.valvador.conextsolar.database.dao.DeviceLoginDao
import com.valvador.conextsolar.database.dao.HistoryDao
import com.valvador.conextsolar.database.entity.AlarmEntity
import com.valvador.conextsolar.database.entity.AnalyzeConsumptionEntity
import com.valvador.conextsolar.database.entity.AnalyzeLifetimeEntity
import com.valvador.conextsolar.database.entity.AnalyzeProdEntity
import com.valvador.conextsolar.database.entity.GatewayLoginEntity
import com.valvador.conextsolar.database.entity.HistoryEntity

/**
 * Room cache of graph, analyze and event answers and of the encrypted gateway logins. Callers
 * query it on the main thread.
 */
@Database(
    entities = [AlarmEntity::class, AnalyzeConsumptionEntity::class, AnalyzeLifetimeEntity::class,
        AnalyzeProdEntity::class, GatewayLoginEntity::class, HistoryEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Applies the converters database-wide. The version 1 above must match the version the open helper
 * is built with.
 */
@TypeConverters(RoomTypeConverters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun alarmDao(): AlarmDao

    abstract fun analyzeConsumptionDao(): AnalyzeConsumptionDao

    abstract fun analyzeLifetimeDao(): AnalyzeLifetimeDao

    abstract fun analyzeProdDao(): AnalyzeProdDao

    abstract fun deviceLoginDao(): DeviceLoginDao

    abstract fun historyDao(): HistoryDao

    companion object {
        /**
         * Kept in the companion so every caller shares one instance; it is read and written only
         * inside the lock below.
         */
        private var instance: AppDatabase? = null

        fun getAppDataBase(context: Context): AppDatabase {
            // Every call takes the class lock, even after the instance exists, so two threads
            // cannot build two databases.
            synchronized(AppDatabase::class) {
                if (instance == null) {
                    // applicationContext keeps the database from holding on to an Activity.
                    // allowMainThreadQueries lets DAO calls run on the main thread without Room
                    // throwing, and solar_room.db is the file name on disk.
                    instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "solar_room.db")
                        .allowMainThreadQueries()
                        .build()
                }
                return instance!!
            }
        }
    }
}
