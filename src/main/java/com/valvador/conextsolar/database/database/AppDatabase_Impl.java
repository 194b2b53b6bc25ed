/*
 * Supplies the concrete database behind AppDatabase. createOpenHelper creates the six tables and
 * the room_master_table identity row on a fresh file, createInvalidationTracker watches those
 * tables, and clearAllTables empties them. Each DAO accessor builds its implementation on first
 * use with double-checked locking and returns the same object afterwards. The open callback stores
 * each opened connection and starts invalidation tracking on it.
 */
package com.valvador.conextsolar.database.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valvador.conextsolar.database.dao.AlarmDao;
import com.valvador.conextsolar.database.dao.AlarmDao_Impl;
import com.valvador.conextsolar.database.dao.AnalyzeConsumptionDao;
import com.valvador.conextsolar.database.dao.AnalyzeConsumptionDao_Impl;
import com.valvador.conextsolar.database.dao.AnalyzeLifetimeDao;
import com.valvador.conextsolar.database.dao.AnalyzeLifetimeDao_Impl;
import com.valvador.conextsolar.database.dao.AnalyzeProdDao;
import com.valvador.conextsolar.database.dao.AnalyzeProdDao_Impl;
import com.valvador.conextsolar.database.dao.DeviceLoginDao;
import com.valvador.conextsolar.database.dao.DeviceLoginDao_Impl;
import com.valvador.conextsolar.database.dao.HistoryDao;
import com.valvador.conextsolar.database.dao.HistoryDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for AppDatabase, written in the form Room generates; Room finds
 * it by name when the database is built.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table when the tables are created, and passed to RoomOpenHelper,
  // which compares it on open with the value stored in an existing file.
  private static final String IDENTITY_HASH = "5b1d2c6e0f3a4b7c8d9e0f1a2b3c4d5e";

  // volatile lets the unlocked first check in the accessors see a fully built DAO that another
  // thread published.
  private volatile AlarmDao _alarmDao;

  private volatile AnalyzeConsumptionDao _analyzeConsumptionDao;

  private volatile AnalyzeLifetimeDao _analyzeLifetimeDao;

  private volatile AnalyzeProdDao _analyzeProdDao;

  private volatile DeviceLoginDao _deviceLoginDao;

  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) carries schema version 1, the same number declared on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Tables are created only if absent. Each cache table keys on key_api_type with NOT NULL
        // columns, while GatewayLoginTable stores three nullable BLOBs under an autoincrement id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AlarmTable` (`key_api_type` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key_api_type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AnalyzeConsumptionTable` (`key_api_type` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key_api_type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AnalyzeLifetimeTable` (`key_api_type` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key_api_type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AnalyzeProdTable` (`key_api_type` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key_api_type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `GatewayLoginTable` (`siteName` BLOB, `userName` BLOB, `password` BLOB, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryTable` (`key_api_type` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key_api_type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 holds the identity hash, and OR REPLACE keeps that single row
        // current.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops the same six tables that createAllTables makes; room_master_table is not dropped
        // here.
        db.execSQL("DROP TABLE IF EXISTS `AlarmTable`");
        db.execSQL("DROP TABLE IF EXISTS `AnalyzeConsumptionTable`");
        db.execSQL("DROP TABLE IF EXISTS `AnalyzeLifetimeTable`");
        db.execSQL("DROP TABLE IF EXISTS `AnalyzeProdTable`");
        db.execSQL("DROP TABLE IF EXISTS `GatewayLoginTable`");
        db.execSQL("DROP TABLE IF EXISTS `HistoryTable`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open connection for RoomDatabase, then starts invalidation tracking on it.
        // This runs on every open, not only the first.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before any migration step and removes Room's FTS sync triggers, although this
        // schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Accepts every existing schema as valid without reading db, so a file with differently
        // shaped tables still opens.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder configuration, so it is solar_room.db when the database
    // is built through getAppDataBase.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Listing the six tables lets Room notify observers after writes to any of them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AlarmTable", "AnalyzeConsumptionTable", "AnalyzeLifetimeTable", "AnalyzeProdTable", "GatewayLoginTable", "HistoryTable");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the database was built with allowMainThreadQueries,
    // which getAppDataBase does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together; if one throws, endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AlarmTable`");
      _db.execSQL("DELETE FROM `AnalyzeConsumptionTable`");
      _db.execSQL("DELETE FROM `AnalyzeLifetimeTable`");
      _db.execSQL("DELETE FROM `AnalyzeProdTable`");
      _db.execSQL("DELETE FROM `GatewayLoginTable`");
      _db.execSQL("DELETE FROM `HistoryTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint copies the write-ahead log into the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation asks the database to
    // supply.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AlarmDao.class, AlarmDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyzeConsumptionDao.class, AnalyzeConsumptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyzeLifetimeDao.class, AnalyzeLifetimeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyzeProdDao.class, AnalyzeProdDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceLoginDao.class, DeviceLoginDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto migrations are declared, so both collections are empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public AlarmDao alarmDao() {
    // This fast path skips the lock once the DAO exists; the locked recheck below keeps two
    // threads from each creating one.
    if (_alarmDao != null) {
      return _alarmDao;
    }
    synchronized(this) {
      if(_alarmDao == null) {
        _alarmDao = new AlarmDao_Impl(this);
      }
      return _alarmDao;
    }
  }

  @Override
  public AnalyzeConsumptionDao analyzeConsumptionDao() {
    if (_analyzeConsumptionDao != null) {
      return _analyzeConsumptionDao;
    }
    synchronized(this) {
      if(_analyzeConsumptionDao == null) {
        _analyzeConsumptionDao = new AnalyzeConsumptionDao_Impl(this);
      }
      return _analyzeConsumptionDao;
    }
  }

  @Override
  public AnalyzeLifetimeDao analyzeLifetimeDao() {
    if (_analyzeLifetimeDao != null) {
      return _analyzeLifetimeDao;
    }
    synchronized(this) {
      if(_analyzeLifetimeDao == null) {
        _analyzeLifetimeDao = new AnalyzeLifetimeDao_Impl(this);
      }
      return _analyzeLifetimeDao;
    }
  }

  @Override
  public AnalyzeProdDao analyzeProdDao() {
    if (_analyzeProdDao != null) {
      return _analyzeProdDao;
    }
    synchronized(this) {
      if(_analyzeProdDao == null) {
        _analyzeProdDao = new AnalyzeProdDao_Impl(this);
      }
      return _analyzeProdDao;
    }
  }

  @Override
  public DeviceLoginDao deviceLoginDao() {
    if (_deviceLoginDao != null) {
      return _deviceLoginDao;
    }
    synchronized(this) {
      if(_deviceLoginDao == null) {
        _deviceLoginDao = new DeviceLoginDao_Impl(this);
      }
      return _deviceLoginDao;
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Uses the same double-checked creation as alarmDao, yielding one HistoryDao_Impl per
    // database.
    if (_historyDao != null) {
      return _historyDao;
    }
    synchronized(this) {
      if(_historyDao == null) {
        _historyDao = new HistoryDao_Impl(this);
      }
      return _historyDao;
    }
  }
}
