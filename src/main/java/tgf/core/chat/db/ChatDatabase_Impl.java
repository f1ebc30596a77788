/*
 * Room database over two tables, table_cmsg and table_cnmsg, that hands out two DAOs. On a fresh
 * file, the open helper from createOpenHelper creates both tables. On later opens it checks their
 * columns and indexes against the expected layout, and in onOpen it stores the database and starts
 * the invalidation tracker watching both tables. Both DAO getters build their instances lazily
 * under one shared lock on this, and clearAllTables empties both tables in one transaction before
 * compacting the file.
 */
package tgf.core.chat.db;

import androidx.room.InvalidationTracker;

import app.dao.CMessageDaoImpl;
import app.dao.CnMessageDaoImpl;
import app.dao.MessageDao;
import app.dao.OrderDao;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class ChatDatabase_Impl extends ChatDatabase {
  /**
   * Each DAO is built at most once per database; volatile lets the unlocked read in its getter see
   * a fully constructed object that another thread has published.
   */
  private volatile MessageDao messagesCountDao;

  private volatile OrderDao viewedMessageDao;

  @Override
  public OrderDao chatDao() {
    // Lock-free path once the DAO exists; the repeated null check inside the lock stops two
    // threads that both saw null from building two CnMessageDaoImpl instances.
    if (viewedMessageDao != null) {
      return viewedMessageDao;
    } else {
      synchronized(this) {
        if(viewedMessageDao == null) {
          viewedMessageDao = new CnMessageDaoImpl(this);
        }
        return viewedMessageDao;
      }
    }
  }

  @Override
  public MessageDao sessionDao() {
    if (messagesCountDao != null) {
      return messagesCountDao;
    } else {
      synchronized(this) {
        if(messagesCountDao == null) {
          messagesCountDao = new CMessageDaoImpl(this);
        }
        return messagesCountDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database allows main-thread queries, since
    // the deletes and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if either throws, setTransactionSuccessful is skipped
      // and endTransaction in the finally block rolls back, so neither table is left half-cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_cmsg`");
      _db.execSQL("DELETE FROM `table_cnmsg`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint moves write-ahead-log pages into the main file before VACUUM rebuilds
      // it; the returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction
      if (!_db.inTransaction()) {
        // Skipped while a caller's outer transaction is still open, for example when
        // clearAllTables runs inside runInTransaction, so the file then stays uncompacted.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty; the table names given next must
    // match createAllTables, or observers would not hear of writes to an unlisted table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_cmsg","table_cnmsg");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1; RoomOpenHelper compares it with the file's stored version to choose
    // between create, migrate and destructive drop, and it checks the two strings after the
    // delegate against the hash kept in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_cmsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `oid` INTEGER NOT NULL, `mid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `tm` INTEGER NOT NULL)");
        // Unique over (oid, cid, mid), so each combination is stored at most once; a second row
        // with the same three values violates the index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_table_cmsg_oid_cid_mid` ON `table_cmsg` (`oid`, `cid`, `mid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_cnmsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cid` INTEGER NOT NULL, `cnt` INTEGER NOT NULL, `oid` INTEGER NOT NULL, `tm` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_table_cnmsg_cid_oid` ON `table_cnmsg` (`cid`, `oid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single identity row, which Room reads on later
        // opens to detect a changed schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e72d813bdedc5e3eb1e57e1b759ad9a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Used for a destructive migration; callbacks get onDestructiveMigration only after both
        // tables are dropped.
        db.execSQL("DROP TABLE IF EXISTS `table_cmsg`");
        db.execSQL("DROP TABLE IF EXISTS `table_cnmsg`");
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
        // mDatabase is set before the tracker and callbacks run, so anything they query through
        // this database finds it open.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected table_cmsg: each Column gives the name, type, not-null flag, primary-key
        // position (1 for id, 0 otherwise), default value and a created-from marker; all five
        // columns are NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsTableCmsg = new HashMap<String, TableInfo.Column>(5);
        _columnsTableCmsg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTableCmsg.put("oid", new TableInfo.Column("oid", "INTEGER", true, 0, null, 1));
        _columnsTableCmsg.put("mid", new TableInfo.Column("mid", "INTEGER", true, 0, null, 1));
        _columnsTableCmsg.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, 1));
        _columnsTableCmsg.put("tm", new TableInfo.Column("tm", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCmsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCmsg = new HashSet<TableInfo.Index>(1);
        _indicesTableCmsg.add(new TableInfo.Index("index_table_cmsg_oid_cid_mid", true, Arrays.asList("oid","cid","mid"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoTableCmsg = new TableInfo("table_cmsg", _columnsTableCmsg, _foreignKeysTableCmsg, _indicesTableCmsg);
        // TableInfo.read reads the live table's layout, and equals compares it with the expected
        // one; for example, a migration that left tm nullable reads back with notNull false and
        // fails here.
        final TableInfo _existingTableCmsg = TableInfo.read(db, "table_cmsg");
        if (! _infoTableCmsg.equals(_existingTableCmsg)) {
          // The first mismatch returns at once, so table_cnmsg is then not checked; RoomOpenHelper
          // turns a false result into an exception that carries this expected-versus-found text.
          return new RoomOpenHelper.ValidationResult(false, "table_cmsg(tgf.core.chat.db.entity.ViewedMessage).\n"
                  + " Expected:\n" + _infoTableCmsg + "\n"
                  + " Found:\n" + _existingTableCmsg);
        }
        final HashMap<String, TableInfo.Column> _columnsTableCnmsg = new HashMap<String, TableInfo.Column>(5);
        _columnsTableCnmsg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTableCnmsg.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, 1));
        _columnsTableCnmsg.put("cnt", new TableInfo.Column("cnt", "INTEGER", true, 0, null, 1));
        _columnsTableCnmsg.put("oid", new TableInfo.Column("oid", "INTEGER", true, 0, null, 1));
        _columnsTableCnmsg.put("tm", new TableInfo.Column("tm", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCnmsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCnmsg = new HashSet<TableInfo.Index>(1);
        // Column order (cid, oid) must match the CREATE INDEX statement; the reverse order would
        // fail validation.
        _indicesTableCnmsg.add(new TableInfo.Index("index_table_cnmsg_cid_oid", true, Arrays.asList("cid","oid"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoTableCnmsg = new TableInfo("table_cnmsg", _columnsTableCnmsg, _foreignKeysTableCnmsg, _indicesTableCnmsg);
        final TableInfo _existingTableCnmsg = TableInfo.read(db, "table_cnmsg");
        if (! _infoTableCnmsg.equals(_existingTableCnmsg)) {
          return new RoomOpenHelper.ValidationResult(false, "table_cnmsg(tgf.core.chat.db.entity.MessagesCount).\n"
                  + " Expected:\n" + _infoTableCnmsg + "\n"
                  + " Found:\n" + _existingTableCnmsg);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0e72d813bdedc5e3eb1e57e1b759ad9a", "3532e124f35df97da5827714156d230e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so the list is empty whatever specs are passed, and a
    // version bump needs migrations added to the builder or a destructive fallback.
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
    // Each DAO interface is paired with its implementation's converter list so Room can check,
    // when the database is built, that every required type converter was supplied.
    _typeConvertersMap.put(MessageDao.class, CMessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OrderDao.class, CnMessageDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
