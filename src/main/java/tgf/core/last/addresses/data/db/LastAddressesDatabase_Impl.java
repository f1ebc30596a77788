/*
 * Room database holding one table, table_last_addresses, and one lazily built RecordStore DAO for
 * it. On a fresh file, the open helper creates the table. On later opens it validates the table's
 * eleven columns, and in onOpen it stores the database and starts the invalidation tracker
 * watching the table. clearAllTables deletes every row inside a transaction.
 */
package tgf.core.last.addresses.data.db;

import androidx.room.InvalidationTracker;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.lastaddress.LastAddressDao;
import app.lastaddress.RecordStore;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class LastAddressesDatabase_Impl extends LastAddressesDatabase {
  /**
   * Built once on first request; volatile lets the unlocked read in the getter see a fully
   * constructed object that another thread has published.
   */
  private volatile RecordStore addressDao;

  @Override
  public RecordStore getLastAddressDao() {
    if (addressDao != null) {
      return addressDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a LastAddressDao.
        if(addressDao == null) {
          addressDao = new LastAddressDao(this);
        }
        return addressDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless main-thread queries are allowed, since the delete
    // blocks on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls back;
      // no WAL checkpoint or VACUUM follows, so freed pages stay in the file.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_last_addresses`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only table_last_addresses is observed; the name must match createAllTables for DAO observers
    // to hear of writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_last_addresses");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1; the two strings after the delegate are the hashes RoomOpenHelper checks
    // against the row in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The primary key is the TEXT column mid, so inserting a row whose mid already exists
        // violates the key; usr_loc and pickup are the only columns allowed to be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_last_addresses` (`mid` TEXT NOT NULL, `kind` TEXT NOT NULL, `usr_loc` TEXT, `pickup` TEXT, `cnt` INTEGER NOT NULL, `adr_name` TEXT NOT NULL, `adr_hgw` TEXT NOT NULL, `adr_h` TEXT NOT NULL, `adr_e` TEXT NOT NULL, `adr_loc` TEXT NOT NULL, `adr_it` TEXT NOT NULL, PRIMARY KEY(`mid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row for Room to compare on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '22bd9a03f8239e8f5a3490075dca89fb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Destructive-migration path: callbacks are told only after the table is dropped.
        db.execSQL("DROP TABLE IF EXISTS `table_last_addresses`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Set before the tracker and callbacks run, since they may query through it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Runs after every migration step; onPreMigrate has nothing to prepare.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected layout: 11 columns, with notNull false only for usr_loc and pickup and
        // primary-key position 1 only for mid; changing either flag on any column in the live
        // table makes the comparison below fail.
        final HashMap<String, TableInfo.Column> _columnsTableLastAddresses = new HashMap<String, TableInfo.Column>(11);
        _columnsTableLastAddresses.put("mid", new TableInfo.Column("mid", "TEXT", true, 1, null, 1));
        _columnsTableLastAddresses.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, 1));
        _columnsTableLastAddresses.put("usr_loc", new TableInfo.Column("usr_loc", "TEXT", false, 0, null, 1));
        _columnsTableLastAddresses.put("pickup", new TableInfo.Column("pickup", "TEXT", false, 0, null, 1));
        _columnsTableLastAddresses.put("cnt", new TableInfo.Column("cnt", "INTEGER", true, 0, null, 1));
        _columnsTableLastAddresses.put("adr_name", new TableInfo.Column("adr_name", "TEXT", true, 0, null, 1));
        _columnsTableLastAddresses.put("adr_hgw", new TableInfo.Column("adr_hgw", "TEXT", true, 0, null, 1));
        _columnsTableLastAddresses.put("adr_h", new TableInfo.Column("adr_h", "TEXT", true, 0, null, 1));
        _columnsTableLastAddresses.put("adr_e", new TableInfo.Column("adr_e", "TEXT", true, 0, null, 1));
        _columnsTableLastAddresses.put("adr_loc", new TableInfo.Column("adr_loc", "TEXT", true, 0, null, 1));
        _columnsTableLastAddresses.put("adr_it", new TableInfo.Column("adr_it", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableLastAddresses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableLastAddresses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableLastAddresses = new TableInfo("table_last_addresses", _columnsTableLastAddresses, _foreignKeysTableLastAddresses, _indicesTableLastAddresses);
        // TableInfo.read reads the live table; on a mismatch the method returns false with both
        // the expected and found layouts, which RoomOpenHelper raises as an exception.
        final TableInfo _existingTableLastAddresses = TableInfo.read(db, "table_last_addresses");
        if (! _infoTableLastAddresses.equals(_existingTableLastAddresses)) {
          return new RoomOpenHelper.ValidationResult(false, "table_last_addresses(tgf.core.last.addresses.data.db.entity.LastAddress).\n"
                  + " Expected:\n" + _infoTableLastAddresses + "\n"
                  + " Found:\n" + _existingTableLastAddresses);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "22bd9a03f8239e8f5a3490075dca89fb", "4086b9a7ee33f6d31947c85502a4c058");
    // Builds the SQLite helper from the context, file name and helper factory in config, with the
    // Room callback above driving create, migrate and validate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Empty whatever specs are passed, because no auto-migrations are declared.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Pairs the DAO interface with its implementation's converter list so Room can check, when the
    // database is built, that required type converters were supplied.
    _typeConvertersMap.put(RecordStore.class, LastAddressDao.requiredConverters());
    return _typeConvertersMap;
  }
}
