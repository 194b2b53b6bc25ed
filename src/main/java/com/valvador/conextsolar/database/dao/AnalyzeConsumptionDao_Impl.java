/*
 * Implements the consumption DAO. Writes go through one prepared INSERT OR REPLACE and one shared
 * DELETE, each wrapped in a transaction. Reads bind the key into a pooled query and rebuild the
 * entity from the cursor. The timeStamp column holds Date milliseconds and the value column holds
 * the response as JSON, both mapped through RoomTypeConverters in the same order on write and on
 * read.
 */
package com.valvador.conextsolar.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvador.conextsolar.database.converters.RoomTypeConverters;
import com.valvador.conextsolar.database.entity.AnalyzeConsumptionEntity;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
/**
 * Room DAO implementation for AnalyzeConsumptionTable, written in the form Room generates.
 */
public final class AnalyzeConsumptionDao_Impl implements AnalyzeConsumptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnalyzeConsumptionEntity> __insertionAdapterOfAnalyzeConsumptionEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAnalyzeConsumptionTable;

  // This converter keeps no fields, so sharing one instance across calls carries no state between
  // them.
  private final RoomTypeConverters __roomTypeConverters = new RoomTypeConverters();

  public AnalyzeConsumptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyzeConsumptionEntity = new EntityInsertionAdapter<AnalyzeConsumptionEntity>(__db) {
      @Override
      public String createQuery() {
        // The three placeholders come in the order key, timestamp, value, and bind must fill them
        // in that same order.
        return "INSERT OR REPLACE INTO `AnalyzeConsumptionTable` (`key_api_type`,`timeStamp`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyzeConsumptionEntity value) {
        if (value.getKey_api_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey_api_type());
        }
        // A Date is bound as its millisecond count, so Date(2000) binds 2000L. A null Date binds
        // NULL, which the NOT NULL column rejects.
        final Long _tmp = __roomTypeConverters.fromDate(value.getTimeStamp());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // The response is serialized to JSON text; index 3 matches the value column in the query
        // above.
        final String _tmp_1 = __roomTypeConverters.fromAnalyzeConsumptionData(value.getValue());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAnalyzeConsumptionTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AnalyzeConsumptionTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAnalyzeConsumptionData(final AnalyzeConsumptionEntity analyzeConsumptionEntity) {
    // Room throws here when the calling thread is inside a suspending transaction, where this
    // blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyzeConsumptionEntity.insert(analyzeConsumptionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAnalyzeConsumptionTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnalyzeConsumptionTable.acquire();
    // All rows go in one statement inside the transaction, so a failure leaves the table
    // unchanged.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAnalyzeConsumptionTable.release(_stmt);
    }
  }

  @Override
  public boolean isRowIsExist(final String key_api_type) {
    final String _sql = "SELECT EXISTS(SELECT * FROM AnalyzeConsumptionTable WHERE key_api_type = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key_api_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key_api_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // An EXISTS query returns one row, so getInt(0) reads 1 for a stored key and 0 otherwise.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  @Override
  public AnalyzeConsumptionEntity getAnalyzeConsumptionDataByKey(final String key_api_type) {
    final String _sql = "SELECT * FROM AnalyzeConsumptionTable where key_api_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key_api_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key_api_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter; a name absent
      // from the result throws.
      final int _cursorIndexOfKeyApiType = CursorUtil.getColumnIndexOrThrow(_cursor, "key_api_type");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final AnalyzeConsumptionEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpKey_api_type;
        if (_cursor.isNull(_cursorIndexOfKeyApiType)) {
          _tmpKey_api_type = null;
        } else {
          _tmpKey_api_type = _cursor.getString(_cursorIndexOfKeyApiType);
        }
        final Long _tmp;
        // A NULL timestamp stays null and toDate turns it into a null Date; a stored 2000 becomes
        // Date(2000).
        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimeStamp);
        }
        final Date _tmpTimeStamp;
        _tmpTimeStamp = __roomTypeConverters.toDate(_tmp);
        final HistoryGraphConsumptionResponse _tmpValue;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValue);
        }
        // Null text gives a null response; otherwise the JSON is parsed into a new
        // HistoryGraphConsumptionResponse.
        _tmpValue = __roomTypeConverters.toAnalyzeConsumptionData(_tmp_1);
        _result = new AnalyzeConsumptionEntity(_tmpKey_api_type,_tmpTimeStamp,_tmpValue);
      } else {
        // When no row matches, including any call with a null key, the method returns null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query after the cursor is closed returns it to Room's shared pool.
      _statement.release();
    }
  }

  // The database has no converters to supply here, because one is constructed inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
