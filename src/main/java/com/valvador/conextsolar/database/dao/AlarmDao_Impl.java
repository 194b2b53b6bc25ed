/*
 * Implements the alarm DAO over a RoomDatabase. Each write runs inside a transaction that commits
 * only if no exception escapes. Each read binds its key into a pooled query, walks a cursor, and
 * frees both in finally. The alarm list travels through RoomTypeConverters as JSON text in the
 * value column, and the insert and delete statements are built once in the constructor and reused
 * on every call.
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
import com.valvador.conextsolar.database.entity.AlarmEntity;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for AlarmTable, written in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl implements AlarmDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AlarmEntity> __insertionAdapterOfAlarmEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAlarmTable;

  // The DAO owns this converter instance, so nothing has to be registered on the database builder;
  // see getRequiredConverters.
  private final RoomTypeConverters __roomTypeConverters = new RoomTypeConverters();

  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmEntity = new EntityInsertionAdapter<AlarmEntity>(__db) {
      @Override
      public String createQuery() {
        // The table's primary key is key_api_type, so OR REPLACE leaves at most one row per key:
        // the newest.
        return "INSERT OR REPLACE INTO `AlarmTable` (`key_api_type`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmEntity value) {
        // Placeholders are numbered from 1 in column order. AlarmTable declares both columns NOT
        // NULL, so a null bound here makes the insert fail with a constraint error.
        if (value.getKey_api_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey_api_type());
        }
        final String _tmp = __roomTypeConverters.fromAlarmData(value.getValue());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAlarmTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AlarmTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAlarmData(final AlarmEntity alarmEntity) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlarmEntity.insert(alarmEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAlarmTable() {
    __db.assertNotSuspendingTransaction();
    // The compiled DELETE is taken from the shared holder before the transaction starts and handed
    // back after it ends, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlarmTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAlarmTable.release(_stmt);
    }
  }

  @Override
  public boolean isRowIsExist(final String key_api_type) {
    final String _sql = "SELECT EXISTS(SELECT * FROM AlarmTable WHERE key_api_type = ?)";
    // The pooled query is sized for one argument and is released only after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL turns the test into key_api_type = NULL, which SQL never treats as true, so a
    // null key yields false.
    if (key_api_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key_api_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // EXISTS yields one row holding 0 or 1; the else branch covers only an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0) != 0;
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
  public AlarmEntity getAlarmDataByKey(final String key_api_type) {
    final String _sql = "SELECT * FROM AlarmTable where key_api_type = ?";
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
      // These lookups throw if the result set has no column of that name.
      final int _cursorIndexOfKeyApiType = CursorUtil.getColumnIndexOrThrow(_cursor, "key_api_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final AlarmEntity _result;
      // Only the first row is read. Because key_api_type is the primary key, at most one row can
      // match, and no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpKey_api_type;
        if (_cursor.isNull(_cursorIndexOfKeyApiType)) {
          _tmpKey_api_type = null;
        } else {
          _tmpKey_api_type = _cursor.getString(_cursorIndexOfKeyApiType);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValue);
        }
        final List<ActiveAlarmModel> _tmpValue = __roomTypeConverters.toAlarmData(_tmp);
        _result = new AlarmEntity(_tmpKey_api_type,_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because the converter is created inline above rather than supplied by the
  // database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
