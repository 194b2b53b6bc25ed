/*
 * Persists AnalyzeProdEntity rows in AnalyzeProdTable, each made of a key string, a timestamp and
 * a HistoryGraphProductionResponse value. The insert adapter and the shared DELETE statement run
 * inside a transaction that is rolled back if the statement throws. Reads bind a pooled
 * RoomSQLiteQuery and map each cursor row back to an entity. One RoomTypeConverters field handles
 * both directions: Date to a Long column and the response to a String column.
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
import com.valvador.conextsolar.database.entity.AnalyzeProdEntity;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyzeProdDao_Impl implements AnalyzeProdDao {
  // All transactions and queries below go through this single database handle.
  private final RoomDatabase __db;

  // Reused compiled INSERT; its three placeholders must line up with the bind calls in the same
  // order.
  private final EntityInsertionAdapter<AnalyzeProdEntity> __insertionAdapterOfAnalyzeProdEntity;

  // One compiled DELETE shared across calls and handed out by acquire/release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnalyzeProdTable;

  // The same instance encodes values on insert and decodes them on read, so both directions use
  // one pair of conversions.
  private final RoomTypeConverters __roomTypeConverters = new RoomTypeConverters();

  public AnalyzeProdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyzeProdEntity = new EntityInsertionAdapter<AnalyzeProdEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a uniqueness clash into a replacement of the old row rather than an
        // error.
        return "INSERT OR REPLACE INTO `AnalyzeProdTable` (`key_api_type`,`timeStamp`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyzeProdEntity value) {
        if (value.getKey_api_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey_api_type());
        }
        // A null from fromDate puts NULL in the timeStamp column; a non-null Long is stored as
        // given.
        final Long _tmp = __roomTypeConverters.fromDate(value.getTimeStamp());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // The response object is stored as the String that fromAnalyzeProdData returns, or NULL if
        // that string is null.
        final String _tmp_1 = __roomTypeConverters.fromAnalyzeProdData(value.getValue());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAnalyzeProdTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AnalyzeProdTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAnalyzeProdData(final AnalyzeProdEntity analyzeProdEntity) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs; an exception skips it, so
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyzeProdEntity.insert(analyzeProdEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAnalyzeProdTable() {
    __db.assertNotSuspendingTransaction();
    // The acquired statement must be released after endTransaction, which the finally block
    // guarantees even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnalyzeProdTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAnalyzeProdTable.release(_stmt);
    }
  }

  @Override
  public boolean isRowIsExist(final String key_api_type) {
    final String _sql = "SELECT EXISTS(SELECT * FROM AnalyzeProdTable WHERE key_api_type = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQL equality with NULL is never true, so a null key yields 0 and the method returns false.
    if (key_api_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key_api_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // EXISTS always returns one row; the guard still treats an empty cursor as false.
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
  public List<AnalyzeProdEntity> getAnalyzeProdData() {
    final String _sql = "SELECT * FROM AnalyzeProdTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name, so the mapping does not depend on the column order in
      // the table.
      final int _cursorIndexOfKeyApiType = CursorUtil.getColumnIndexOrThrow(_cursor, "key_api_type");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Capacity is the row count, so no resizing is needed; zero rows give an empty list.
      final List<AnalyzeProdEntity> _result = new ArrayList<AnalyzeProdEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalyzeProdEntity _item;
        final String _tmpKey_api_type;
        if (_cursor.isNull(_cursorIndexOfKeyApiType)) {
          _tmpKey_api_type = null;
        } else {
          _tmpKey_api_type = _cursor.getString(_cursorIndexOfKeyApiType);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimeStamp);
        }
        final Date _tmpTimeStamp;
        _tmpTimeStamp = __roomTypeConverters.toDate(_tmp);
        final HistoryGraphProductionResponse _tmpValue;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValue);
        }
        // The stored String is decoded back into a HistoryGraphProductionResponse by the matching
        // converter.
        _tmpValue = __roomTypeConverters.toAnalyzeProdData(_tmp_1);
        _item = new AnalyzeProdEntity(_tmpKey_api_type,_tmpTimeStamp,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AnalyzeProdEntity getAnalyzeProdDataByKey(final String key_api_type) {
    final String _sql = "SELECT * FROM AnalyzeProdTable where key_api_type = ?";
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
      final int _cursorIndexOfKeyApiType = CursorUtil.getColumnIndexOrThrow(_cursor, "key_api_type");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final AnalyzeProdEntity _result;
      // Returns the first matching row only, or null when nothing matches, including when the key
      // is null.
      if(_cursor.moveToFirst()) {
        final String _tmpKey_api_type;
        if (_cursor.isNull(_cursorIndexOfKeyApiType)) {
          _tmpKey_api_type = null;
        } else {
          _tmpKey_api_type = _cursor.getString(_cursorIndexOfKeyApiType);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimeStamp);
        }
        final Date _tmpTimeStamp;
        _tmpTimeStamp = __roomTypeConverters.toDate(_tmp);
        final HistoryGraphProductionResponse _tmpValue;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValue);
        }
        _tmpValue = __roomTypeConverters.toAnalyzeProdData(_tmp_1);
        _result = new AnalyzeProdEntity(_tmpKey_api_type,_tmpTimeStamp,_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converter has to be provided from outside; RoomTypeConverters is created directly in the
  // field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
