/*
 * Builds and opens a Room-managed SQLite store for tariff data at schema version 11.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates four
 * tables, and the helper factory from the configuration builds the final open helper. onOpen
 * stores the database handle and starts the invalidation tracker, which watches the same four
 * tables. clearAllTables empties them in one transaction and then compacts the file. Each DAO
 * getter creates its implementation on the first call and returns that same instance afterwards.
 */
package com.zennomex.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennomex.data.db.a.LandmarkDao;
import com.zennomex.data.db.a.OrderDao;
import com.zennomex.data.db.a.SupportedTariffsDataDao;
import com.zennomex.data.db.a.TariffOptionDao_Impl;
import com.zennomex.data.db.a.IntervalDao;
import com.zennomex.data.db.a.TimestampDao_Impl;
import com.zennomex.data.db.a.TariffGroupDao_Impl;
import com.zennomex.data.db.a.SupportedTariffsDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl
  extends AppDatabase
{
  /**
   * Each DAO field is volatile so the unlocked null check in its getter sees a fully built
   * instance written by another thread. The field stays null until its getter first runs.
   */
  private volatile IntervalDao timestampDao;
  private volatile LandmarkDao tariffGroupDao;
  private volatile OrderDao tariffOptionDao;
  private volatile SupportedTariffsDataDao supportedTariffsDataDao;
  
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
  {
    // The 11 passed to the delegate is the schema version. The first hash string must equal the
    // value createAllTables writes into room_master_table, because RoomOpenHelper compares the
    // stored and expected hashes on open. The second string is a legacy hash that it also accepts.
    SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11)
    {
      @Override
      public void createAllTables(SupportSQLiteDatabase db)
      {
        // Any change to a column's type, nullability or key made here must also be made in
        // onValidateSchema, or validation fails right after a fresh create.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_timestamp` (`table_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`table_name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_tariff_group` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `default_icon_type` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_tariff_option` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `details` TEXT, PRIMARY KEY(`id`))");
        // Unlike the other three tables, id here is an AUTOINCREMENT key without NOT NULL, so
        // SQLite assigns it when an insert leaves it null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_supported_tariffs_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tariff_group_id` INTEGER NOT NULL, `tariff_option_id` INTEGER, `tariff_data` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, and INSERT OR REPLACE keeps a single such row even if
        // creation runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a16e9884c871bd0a1a22ac8129f7ce21')");
      }
      
      @Override
      public void dropAllTables(SupportSQLiteDatabase db)
      {
        // Tables are dropped before callbacks hear of the destructive migration, so each callback
        // sees the schema without them.
        db.execSQL("DROP TABLE IF EXISTS `table_timestamp`");
        db.execSQL("DROP TABLE IF EXISTS `table_tariff_group`");
        db.execSQL("DROP TABLE IF EXISTS `table_tariff_option`");
        db.execSQL("DROP TABLE IF EXISTS `table_supported_tariffs_data`");
        if (AppDatabase_Impl.this.mCallbacks != null)
        {
          int index = 0;
          // Size is read once before the loop, so a callback added during the loop is not notified
          // in this pass.
          int size = AppDatabase_Impl.this.mCallbacks.size();
          while (index < size)
          {
            AppDatabase_Impl.this.mCallbacks.get(index).onDestructiveMigration(db);
            index += 1;
          }
        }
      }
      
      @Override
      protected void onCreate(SupportSQLiteDatabase db)
      {
        if (AppDatabase_Impl.this.mCallbacks != null)
        {
          int index = 0;
          int size = AppDatabase_Impl.this.mCallbacks.size();
          while (index < size)
          {
            AppDatabase_Impl.this.mCallbacks.get(index).onCreate(db);
            index += 1;
          }
        }
      }
      
      @Override
      public void onOpen(SupportSQLiteDatabase db)
      {
        // The handle is stored before the invalidation tracker is initialized and before callbacks
        // run, so both can reach the open database through this object.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null)
        {
          int index = 0;
          int size = AppDatabase_Impl.this.mCallbacks.size();
          while (index < size)
          {
            AppDatabase_Impl.this.mCallbacks.get(index).onOpen(db);
            index += 1;
          }
        }
      }
      
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db)
      {
        // Removes FTS content-sync triggers before any migration step alters tables.
        DBUtil.dropFtsSyncTriggers(db);
      }
      
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db)
      {
        // Each Column takes a name, a type, a not-null flag, a primary-key position (1 for the
        // key, 0 otherwise), a default value and where the definition came from. The map capacity
        // matches the column count.
        HashMap<String, TableInfo.Column> timestampColumns = new HashMap<>(2);
        timestampColumns.put("table_name", new TableInfo.Column("table_name", "TEXT", true, 1, null, 1));
        timestampColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> timestampForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> timestampIndices = new HashSet<>(0);
        TableInfo expectedTimestamp = new TableInfo("table_timestamp", timestampColumns, timestampForeignKeys, timestampIndices);
        // Reads the live table's shape and compares it with the expected one. The first table that
        // does not match ends validation, so later tables go unchecked.
        TableInfo existingTimestamp = TableInfo.read(db, "table_timestamp");
        if (!expectedTimestamp.equals(existingTimestamp)) {
          return new RoomOpenHelper.ValidationResult(false, "table_timestamp(com.zennomex.data.db.entity.TimestampEntity).\n Expected:\n" + expectedTimestamp + "\n Found:\n" + existingTimestamp);
        }
        HashMap<String, TableInfo.Column> tariffGroupColumns = new HashMap<>(3);
        tariffGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        tariffGroupColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        tariffGroupColumns.put("default_icon_type", new TableInfo.Column("default_icon_type", "INTEGER", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> tariffGroupForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> tariffGroupIndices = new HashSet<>(0);
        TableInfo expectedTariffGroup = new TableInfo("table_tariff_group", tariffGroupColumns, tariffGroupForeignKeys, tariffGroupIndices);
        TableInfo existingTariffGroup = TableInfo.read(db, "table_tariff_group");
        if (!expectedTariffGroup.equals(existingTariffGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "table_tariff_group(com.zennomex.data.db.entity.TariffGroupEntity).\n Expected:\n" + expectedTariffGroup + "\n Found:\n" + existingTariffGroup);
        }
        HashMap<String, TableInfo.Column> tariffOptionColumns = new HashMap<>(4);
        tariffOptionColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        tariffOptionColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        tariffOptionColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        tariffOptionColumns.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> tariffOptionForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> tariffOptionIndices = new HashSet<>(0);
        TableInfo expectedTariffOption = new TableInfo("table_tariff_option", tariffOptionColumns, tariffOptionForeignKeys, tariffOptionIndices);
        TableInfo existingTariffOption = TableInfo.read(db, "table_tariff_option");
        if (!expectedTariffOption.equals(existingTariffOption)) {
          return new RoomOpenHelper.ValidationResult(false, "table_tariff_option(com.zennomex.data.db.entity.TariffOptionEntity).\n Expected:\n" + expectedTariffOption + "\n Found:\n" + existingTariffOption);
        }
        HashMap<String, TableInfo.Column> supportedTariffsColumns = new HashMap<>(4);
        // For example, id is marked not-null false with key position 1, matching the CREATE
        // statement that omits NOT NULL. Marking it true would make equals fail against a table
        // built by createAllTables.
        supportedTariffsColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        supportedTariffsColumns.put("tariff_group_id", new TableInfo.Column("tariff_group_id", "INTEGER", true, 0, null, 1));
        supportedTariffsColumns.put("tariff_option_id", new TableInfo.Column("tariff_option_id", "INTEGER", false, 0, null, 1));
        supportedTariffsColumns.put("tariff_data", new TableInfo.Column("tariff_data", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> supportedTariffsForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> supportedTariffsIndices = new HashSet<>(0);
        TableInfo expectedSupportedTariffs = new TableInfo("table_supported_tariffs_data", supportedTariffsColumns, supportedTariffsForeignKeys, supportedTariffsIndices);
        TableInfo existingSupportedTariffs = TableInfo.read(db, "table_supported_tariffs_data");
        if (!expectedSupportedTariffs.equals(existingSupportedTariffs)) {
          return new RoomOpenHelper.ValidationResult(false, "table_supported_tariffs_data(com.zennomex.data.db.entity.SupportedTariffDataEntity).\n Expected:\n" + expectedSupportedTariffs + "\n Found:\n" + existingSupportedTariffs);
        }
        // Reached only when all four tables match. A false result instead makes RoomOpenHelper
        // reject the open with the message built above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
      
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {}
    }, "a16e9884c871bd0a1a22ac8129f7ce21", "b586e915e62177ce1adb73eb541f2f7d")).build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }
  
  @Override
  protected InvalidationTracker createInvalidationTracker()
  {
    // Both maps are empty because no table has a shadow table and no views are tracked. The listed
    // names are the four tables that change notifications can cover.
    return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[] { "table_timestamp", "table_tariff_group", "table_tariff_option", "table_supported_tariffs_data" });
  }
  
  @Override
  public void clearAllTables()
  {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // below block.
    super.assertNotMainThread();
    SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try
    {
      // All four deletes share one transaction, so a failure partway through leaves every table as
      // it was.
      super.beginTransaction();
      db.execSQL("DELETE FROM `table_timestamp`");
      db.execSQL("DELETE FROM `table_tariff_group`");
      db.execSQL("DELETE FROM `table_tariff_option`");
      db.execSQL("DELETE FROM `table_supported_tariffs_data`");
      super.setTransactionSuccessful();
    }
    finally
    {
      // The finally block ends the transaction even on failure. The checkpoint then flushes the
      // write-ahead log into the main file. VACUUM runs only outside a transaction because SQLite
      // refuses it inside one, for example when the caller already holds an outer transaction.
      super.endTransaction();
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  public IntervalDao getIntervalDao()
  {
    // Double-checked locking: once the field is set, the fast path skips the lock, and the second
    // check inside the lock stops two threads from each building an instance. This getter returns
    // a TimestampDao_Impl bound to this database.
    if (this.timestampDao != null) {
      return this.timestampDao;
    }
    synchronized (this)
    {
      if (this.timestampDao == null) {
        this.timestampDao = new TimestampDao_Impl(this);
      }
      return this.timestampDao;
    }
  }
  
  @Override
  public LandmarkDao getLandmarkDao()
  {
    // Same create-once pattern, producing a TariffGroupDao_Impl for the LandmarkDao type.
    if (this.tariffGroupDao != null) {
      return this.tariffGroupDao;
    }
    synchronized (this)
    {
      if (this.tariffGroupDao == null) {
        this.tariffGroupDao = new TariffGroupDao_Impl(this);
      }
      return this.tariffGroupDao;
    }
  }
  
  @Override
  public OrderDao getOrderDao()
  {
    // Same pattern, producing a TariffOptionDao_Impl for OrderDao.
    if (this.tariffOptionDao != null) {
      return this.tariffOptionDao;
    }
    synchronized (this)
    {
      if (this.tariffOptionDao == null) {
        this.tariffOptionDao = new TariffOptionDao_Impl(this);
      }
      return this.tariffOptionDao;
    }
  }
  
  @Override
  public SupportedTariffsDataDao getTariffDao()
  {
    // Same pattern. The instance lives as long as this database object and is shared by every
    // caller.
    if (this.supportedTariffsDataDao != null) {
      return this.supportedTariffsDataDao;
    }
    synchronized (this)
    {
      if (this.supportedTariffsDataDao == null) {
        this.supportedTariffsDataDao = new SupportedTariffsDataDao_Impl(this);
      }
      return this.supportedTariffsDataDao;
    }
  }
}
