/*
 * Declares the consumption cache queries keyed by key_api_type: read one row, insert while
 * replacing any row under the same key, delete every row, or test whether a key is present.
 */
package com.valvador.conextsolar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valvador.conextsolar.database.entity.AnalyzeConsumptionEntity;

/**
 * Room DAO for AnalyzeConsumptionTable, keyed by key_api_type.
 */
@Dao
public interface AnalyzeConsumptionDao {

    @Query("SELECT * FROM AnalyzeConsumptionTable where key_api_type = :key_api_type")
    AnalyzeConsumptionEntity getAnalyzeConsumptionDataByKey(String key_api_type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAnalyzeConsumptionData(AnalyzeConsumptionEntity analyzeConsumptionEntity);

    @Query("DELETE FROM AnalyzeConsumptionTable")
    void deleteAnalyzeConsumptionTable();

    /**
     * Returns false rather than throwing when the key is absent.
     */
    @Query("SELECT EXISTS(SELECT * FROM AnalyzeConsumptionTable WHERE key_api_type = :key_api_type)")
    boolean isRowIsExist(String key_api_type);
}
