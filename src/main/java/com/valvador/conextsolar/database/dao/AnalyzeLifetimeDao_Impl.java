/*
 * Stores and reads AnalyzeLifetimeEntity rows in AnalyzeLifetimeTable. Each row holds a key
 * string, a timestamp and a HistoryLifeTimeResponse value. Writes use either the insertion adapter
 * or the shared delete statement, each inside a begin/success/end transaction. Reads bind a pooled
 * RoomSQLiteQuery, walk the cursor and rebuild entities column by column. A single
 * RoomTypeConverters instance serves both directions: Date to and from a Long column, and the
 * response object to and from a String column.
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
import com.valvador.conextsolar.database.entity.AnalyzeLifetimeEntity;
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyzeLifetimeDao_Impl implements AnalyzeLifetimeDao {
  // Database that every transaction, statement and query in this class runs against.
  private final RoomDatabase __db;

  // Compiled once per DAO and reused for each insert; its column list and the bind positions below
  // must stay in the same order.
  private final EntityInsertionAdapter<AnalyzeLifetimeEntity> __insertionAdapterOfAnalyzeLifetimeEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAnalyzeLifetimeTable;

  // Shared by the insert binding and both readers, so a value written through fromDate or
  // fromAnalyzeLifetimeData is read back through toDate or toAnalyzeLifetimeData.
  private final RoomTypeConverters __roomTypeConverters = new RoomTypeConverters();

  public AnalyzeLifetimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyzeLifetimeEntity = new EntityInsertionAdapter<AnalyzeLifetimeEntity>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes with an existing row on a uniqueness
        // constraint replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `AnalyzeLifetimeTable` (`key_api_type`,`timeStamp`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyzeLifetimeEntity value) {
        // Positions 1 to 3 match the column list above, and each null field is bound as SQL NULL.
        if (value.getKey_api_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey_api_type());
        }
        // The timestamp is stored as the Long from fromDate; when that is null the column gets
        // NULL, and the readers pass that null back into toDate.
        final Long _tmp = __roomTypeConverters.fromDate(value.getTimeStamp());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final String _tmp_1 = __roomTypeConverters.fromAnalyzeLifetimeData(value.getValue());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAnalyzeLifetimeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AnalyzeLifetimeTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAnalyzeProdData(final AnalyzeLifetimeEntity analyzeLifetimeEntity) {
    // Stops a blocking call made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyzeLifetimeEntity.insert(analyzeLifetimeEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAnalyzeLifetimeTable() {
    __db.assertNotSuspendingTransaction();
    // Takes the reusable compiled DELETE; it is released in finally, after the transaction ends,
    // so the next caller can take it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnalyzeLifetimeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAnalyzeLifetimeTable.release(_stmt);
    }
  }

  @Override
  public boolean isRowIsExist(final String key_api_type) {
    // EXISTS yields one row holding 0 or 1, so only column 0 of the first row is read.
    final String _sql = "SELECT EXISTS(SELECT * FROM AnalyzeLifetimeTable WHERE key_api_type = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds as NULL, and key_api_type = NULL is never true in SQL, so a null argument
    // gives false.
    if (key_api_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key_api_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on success or on exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AnalyzeLifetimeEntity> getAnalyzeProdData() {
    final String _sql = "SELECT * FROM AnalyzeLifetimeTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; the lookup throws if SELECT *
      // lacks any of the three columns.
      final int _cursorIndexOfKeyApiType = CursorUtil.getColumnIndexOrThrow(_cursor, "key_api_type");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<AnalyzeLifetimeEntity> _result = new ArrayList<AnalyzeLifetimeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalyzeLifetimeEntity _item;
        final String _tmpKey_api_type;
        if (_cursor.isNull(_cursorIndexOfKeyApiType)) {
          _tmpKey_api_type = null;
        } else {
          _tmpKey_api_type = _cursor.getString(_cursorIndexOfKeyApiType);
        }
        // Read as a nullable Long so that a NULL column reaches toDate as null rather than 0.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimeStamp);
        }
        final Date _tmpTimeStamp;
        _tmpTimeStamp = __roomTypeConverters.toDate(_tmp);
        final HistoryLifeTimeResponse _tmpValue;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValue);
        }
        // The stored string is turned back into a HistoryLifeTimeResponse by the same converter
        // that wrote it.
        _tmpValue = __roomTypeConverters.toAnalyzeLifetimeData(_tmp_1);
        _item = new AnalyzeLifetimeEntity(_tmpKey_api_type,_tmpTimeStamp,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AnalyzeLifetimeEntity getAnalyzeProdDataByKey(final String keyApiType) {
    final String _sql = "SELECT * FROM AnalyzeLifetimeTable where key_api_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in isRowIsExist, a null key matches no row, so the method returns null.
    if (keyApiType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyApiType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyApiType = CursorUtil.getColumnIndexOrThrow(_cursor, "key_api_type");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final AnalyzeLifetimeEntity _result;
      // With no match the result is null; if several rows share the key, only the first from the
      // cursor is built.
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
        final HistoryLifeTimeResponse _tmpValue;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValue);
        }
        _tmpValue = __roomTypeConverters.toAnalyzeLifetimeData(_tmp_1);
        _result = new AnalyzeLifetimeEntity(_tmpKey_api_type,_tmpTimeStamp,_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists no converters to supply from outside, since the one used here is created in the field
  // above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
