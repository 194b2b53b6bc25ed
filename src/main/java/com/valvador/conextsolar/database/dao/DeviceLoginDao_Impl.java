/*
 * Reads and writes GatewayLoginEntity rows in GatewayLoginTable, with siteName, userName and
 * password stored as blobs and id as an integer. Inserts and updates go through reusable adapters,
 * and the delete goes through a shared statement, each wrapped in a transaction that rolls back on
 * exception. The lookup binds the site-name bytes, reads the first matching row and sets its id
 * after construction. Insert and update bind the same first four positions; update also binds the
 * id again for its WHERE clause.
 */
package com.valvador.conextsolar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvador.conextsolar.database.entity.GatewayLoginEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceLoginDao_Impl implements DeviceLoginDao {
  private final RoomDatabase __db;

  // Compiled once and reused for each insert; bind positions follow the column order siteName,
  // userName, password, id.
  private final EntityInsertionAdapter<GatewayLoginEntity> __insertionAdapterOfGatewayLoginEntity;

  // Update adapter that locates the row by id and rewrites all four columns.
  private final EntityDeletionOrUpdateAdapter<GatewayLoginEntity> __updateAdapterOfGatewayLoginEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceLoginTable;

  public DeviceLoginDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGatewayLoginEntity = new EntityInsertionAdapter<GatewayLoginEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so an entity whose id was never set lets an
        // integer key column take a value assigned by SQLite; a non-zero id is written as given
        // and replaces any row with the same key.
        return "INSERT OR REPLACE INTO `GatewayLoginTable` (`siteName`,`userName`,`password`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GatewayLoginEntity value) {
        // Each byte array is bound as a blob, or as NULL when absent.
        if (value.getSiteName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindBlob(1, value.getSiteName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getPassword());
        }
        // The id is bound as a long with no null branch, since getId is passed straight to
        // bindLong.
        stmt.bindLong(4, value.getId());
      }
    };
    this.__updateAdapterOfGatewayLoginEntity = new EntityDeletionOrUpdateAdapter<GatewayLoginEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint violation aborts this statement; if no row has the given id,
        // nothing changes.
        return "UPDATE OR ABORT `GatewayLoginTable` SET `siteName` = ?,`userName` = ?,`password` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GatewayLoginEntity value) {
        if (value.getSiteName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindBlob(1, value.getSiteName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getPassword());
        }
        stmt.bindLong(4, value.getId());
        // Position 5 feeds WHERE id = ?, so the row is matched by the entity's own id; position 4
        // writes the same value back.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDeviceLoginTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GatewayLoginTable";
        return _query;
      }
    };
  }

  @Override
  public void insertGatewayLoginData(final GatewayLoginEntity gatewayLoginEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGatewayLoginEntity.insert(gatewayLoginEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGatewayLoginData(final GatewayLoginEntity gatewayLoginEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity inside the surrounding transaction.
      __updateAdapterOfGatewayLoginEntity.handle(gatewayLoginEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceLoginTable() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE is taken before the transaction and returned in finally after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceLoginTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceLoginTable.release(_stmt);
    }
  }

  @Override
  public GatewayLoginEntity getGatewayLoginInfo(final byte[] siteName) {
    final String _sql = "SELECT * FROM GatewayLoginTable where siteName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (siteName == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Blob equality compares the exact bytes, so the siteName passed here must match the stored
      // bytes exactly; a null argument matches no row.
      _statement.bindBlob(_argIndex, siteName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "siteName");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final GatewayLoginEntity _result;
      // Only the first matching row is used; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        final byte[] _tmpSiteName;
        if (_cursor.isNull(_cursorIndexOfSiteName)) {
          _tmpSiteName = null;
        } else {
          _tmpSiteName = _cursor.getBlob(_cursorIndexOfSiteName);
        }
        final byte[] _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getBlob(_cursorIndexOfUserName);
        }
        final byte[] _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getBlob(_cursorIndexOfPassword);
        }
        // The constructor takes the three blobs only, so id is set afterwards from the cursor.
        _result = new GatewayLoginEntity(_tmpSiteName,_tmpUserName,_tmpPassword);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list; this class uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
