/*
 * Room database implementation for a log store at schema version 5: a message table and a
 * message_context table whose rows point at a message and are removed with it. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops and validates both tables. It also turns on
 * foreign key enforcement on each open so the cascade works. clearAllTables empties both tables in
 * one transaction, handling foreign keys differently by API level, then compacts the file.
 * getLogsDao hands out one lazily built DAO per database instance.
 */
package com.zennomex.logging.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies the tracker, open helper, table clearing and DAO access that Room calls on the abstract
 * LogsDatabase.
 */
public final class LogsDatabase_Impl extends LogsDatabase {
  /**
   * Volatile so the unlocked read in getLogsDao sees a DAO fully built by the thread that set it
   * inside the lock.
   */
  private volatile LogDao logDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so the tracker watches both log tables directly by name.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message","message_context");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 5 is compared by RoomOpenHelper with the file's stored version to choose between
    // create, migrate and plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is filled by AUTOINCREMENT. The NOT NULL columns are id, message, type, level,
        // timestamp, device_time, location_enabled and notifications_enabled, and validation below
        // expects exactly that set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sequence_number` INTEGER, `message` TEXT NOT NULL, `type` TEXT NOT NULL, `app_version` TEXT, `android_id` TEXT, `level` INTEGER NOT NULL, `session_id` TEXT, `timestamp` INTEGER NOT NULL, `device_time` TEXT NOT NULL, `auth_token` TEXT, `user_id` TEXT, `os_version` TEXT, `os_language` TEXT, `app_language` TEXT, `carrier_name` TEXT, `carrier_codes` TEXT, `location_enabled` INTEGER NOT NULL, `location_enabled_providers` TEXT, `notifications_enabled` INTEGER NOT NULL, `location_latitude` REAL, `location_longitude` REAL, `location_timestamp` INTEGER)");
        // Each context row holds key and value for one message row. ON DELETE CASCADE removes a
        // message's context rows with it, but only while foreign key enforcement is on for the
        // connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_context` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, FOREIGN KEY(`message_id`) REFERENCES `message`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Bookkeeping row id 42 keeps the identity hash that RoomOpenHelper checks on later opens.
        // INSERT OR REPLACE keeps it to one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2f62e1abdc665d3f3ccda8a3233ad86')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both log tables and all their rows are dropped, then each registered callback hears of
        // it through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `message_context`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Reached only for a newly created file, after createAllTables has built both tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised because the tracker works on this
        // handle.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off for each new connection, so it is enabled on
        // every open. Without it, deleting a message would leave its context rows behind.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of the message table, 23 columns: only id has primary-key position 1, and
        // the notNull flags mirror the CREATE statement column by column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMessage = new HashMap<String, androidx.room.util.TableInfo.Column>(23);
        _columnsMessage.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessage.put("sequence_number", new androidx.room.util.TableInfo.Column("sequence_number", "INTEGER", false, 0, null, 1));
        _columnsMessage.put("message", new androidx.room.util.TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsMessage.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsMessage.put("app_version", new androidx.room.util.TableInfo.Column("app_version", "TEXT", false, 0, null, 1));
        _columnsMessage.put("android_id", new androidx.room.util.TableInfo.Column("android_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("level", new androidx.room.util.TableInfo.Column("level", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("session_id", new androidx.room.util.TableInfo.Column("session_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("device_time", new androidx.room.util.TableInfo.Column("device_time", "TEXT", true, 0, null, 1));
        _columnsMessage.put("auth_token", new androidx.room.util.TableInfo.Column("auth_token", "TEXT", false, 0, null, 1));
        _columnsMessage.put("user_id", new androidx.room.util.TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("os_version", new androidx.room.util.TableInfo.Column("os_version", "TEXT", false, 0, null, 1));
        _columnsMessage.put("os_language", new androidx.room.util.TableInfo.Column("os_language", "TEXT", false, 0, null, 1));
        _columnsMessage.put("app_language", new androidx.room.util.TableInfo.Column("app_language", "TEXT", false, 0, null, 1));
        _columnsMessage.put("carrier_name", new androidx.room.util.TableInfo.Column("carrier_name", "TEXT", false, 0, null, 1));
        _columnsMessage.put("carrier_codes", new androidx.room.util.TableInfo.Column("carrier_codes", "TEXT", false, 0, null, 1));
        _columnsMessage.put("location_enabled", new androidx.room.util.TableInfo.Column("location_enabled", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("location_enabled_providers", new androidx.room.util.TableInfo.Column("location_enabled_providers", "TEXT", false, 0, null, 1));
        _columnsMessage.put("notifications_enabled", new androidx.room.util.TableInfo.Column("notifications_enabled", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("location_latitude", new androidx.room.util.TableInfo.Column("location_latitude", "REAL", false, 0, null, 1));
        _columnsMessage.put("location_longitude", new androidx.room.util.TableInfo.Column("location_longitude", "REAL", false, 0, null, 1));
        _columnsMessage.put("location_timestamp", new androidx.room.util.TableInfo.Column("location_timestamp", "INTEGER", false, 0, null, 1));
        // No foreign keys and no indices are expected on message, so any in the file fail
        // validation.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMessage = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMessage = new androidx.room.util.TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final androidx.room.util.TableInfo _existingMessage = androidx.room.util.TableInfo.read(_db, "message");
        // message is checked first. A mismatch returns here, before message_context is read at
        // all.
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.zennomex.logging.db.LogMessage).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Expected shape of message_context: four columns, all not null, id as the primary key.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMessageContext = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsMessageContext.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessageContext.put("message_id", new androidx.room.util.TableInfo.Column("message_id", "INTEGER", true, 0, null, 1));
        _columnsMessageContext.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsMessageContext.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMessageContext = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // Expected key: references message, ON DELETE CASCADE and ON UPDATE NO ACTION, mapping
        // message_id to id. This must match the CREATE statement or validation fails.
        _foreignKeysMessageContext.add(new androidx.room.util.TableInfo.ForeignKey("message", "CASCADE", "NO ACTION",Arrays.asList("message_id"),Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMessageContext = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMessageContext = new androidx.room.util.TableInfo("message_context", _columnsMessageContext, _foreignKeysMessageContext, _indicesMessageContext);
        final androidx.room.util.TableInfo _existingMessageContext = androidx.room.util.TableInfo.read(_db, "message_context");
        if (! _infoMessageContext.equals(_existingMessageContext)) {
          return new RoomOpenHelper.ValidationResult(false, "message_context(com.zennomex.logging.db.LogMessageExtra).\n"
                  + " Expected:\n" + _infoMessageContext + "\n"
                  + " Found:\n" + _existingMessageContext);
        }
        // Both tables matched, so the database opens without migration.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "a2f62e1abdc665d3f3ccda8a3233ad86", "c80beaeb0f980ab74c26e9a466fe70b0");
    // The helper gets the configured file name and this callback, and the configured factory
    // supplies the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteBuilder.name(configuration.name);
    _sqliteBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _supportConfig = _sqliteBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_supportConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing both tables and vacuuming can be slow, so the main thread is refused.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and up, foreign key checks are deferred to commit. Below that, enforcement is
    // switched off around the deletes instead.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys lasts only for the current transaction, so it is set after
        // beginTransaction. Constraint checks then wait until commit, when both tables are empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Both tables are emptied in one transaction, so the commit never sees a context row
      // pointing at a missing message.
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `message_context`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a DELETE throws, rolling back unless setTransactionSuccessful
      // was reached.
      super.endTransaction();
      // Enforcement is restored in finally and after the transaction ends, so a failed clear does
      // not leave the connection with foreign keys off.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint folds write-ahead log pages into the main file before VACUUM rebuilds
      // it. The cursor is closed immediately.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogDao getLogsDao() {
    // The unlocked check returns the existing DAO cheaply. The locked re-check keeps two racing
    // threads from each creating one.
    if (logDao != null) {
      return logDao;
    } else {
      synchronized(this) {
        if(logDao == null) {
          logDao = new LogDao_Impl(this);
        }
        return logDao;
      }
    }
  }
}
