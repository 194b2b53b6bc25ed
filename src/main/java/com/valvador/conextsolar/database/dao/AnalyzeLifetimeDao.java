/*
 * Declares the lifetime cache queries: read every row, read one row by key_api_type, insert while
 * replacing any row under the same key, delete all rows, or test whether a key is present.
 */
package com.valvador.conextsolar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valvador.conextsolar.database.entity.AnalyzeLifetimeEntity;

import java.util.List;

/**
 * Room DAO for AnalyzeLifetimeTable, keyed by key_api_type; the method names follow the
 * production DAO it was modelled on.
 */
@Dao
public interface AnalyzeLifetimeDao {

    /**
     * Reads every row with no filter or order; an empty table gives an empty list.
     */
    @Query("SELECT * FROM AnalyzeLifetimeTable")
    List<AnalyzeLifetimeEntity> getAnalyzeProdData();

    @Query("SELECT * FROM AnalyzeLifetimeTable where key_api_type = :key_api_type")
    AnalyzeLifetimeEntity getAnalyzeProdDataByKey(String key_api_type);

    /**
     * A repeat key overwrites the earlier row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAnalyzeProdData(AnalyzeLifetimeEntity analyzeLifetimeEntity);

    @Query("DELETE FROM AnalyzeLifetimeTable")
    void deleteAnalyzeLifetimeTable();

    @Query("SELECT EXISTS(SELECT * FROM AnalyzeLifetimeTable WHERE key_api_type = :key_api_type)")
    boolean isRowIsExist(String key_api_type);
}
