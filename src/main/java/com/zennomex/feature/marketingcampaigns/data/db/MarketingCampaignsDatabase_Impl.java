/*
 * Room database implementation backing a single table, table_marketing_campaign, at schema version
 * 8. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates that
 * table, and notifies registered callbacks on create, open and destructive migration. The
 * invalidation tracker watches the same table so observers learn of writes. clearAllTables empties
 * the table and compacts the file. campaignDao hands out one lazily built DAO per database
 * instance, shared by all callers.
 */
package com.zennomex.feature.marketingcampaigns.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennomex.feature.marketingcampaigns.data.db.dao.MarketingCampaignDao;
import com.zennomex.feature.marketingcampaigns.data.db.dao.MarketingCampaignDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies the tracker, open helper, table clearing and DAO access that Room calls on the abstract
 * MarketingCampaignsDatabase.
 */
public final class MarketingCampaignsDatabase_Impl extends MarketingCampaignsDatabase {
  /**
   * Volatile so the unlocked read in campaignDao sees a DAO fully built by whichever thread set it
   * inside the lock.
   */
  private volatile MarketingCampaignDao marketingCampaignDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker maps writes only to the one named
    // table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_marketing_campaign");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 8 is handed to RoomOpenHelper, which compares it with the version stored in the file
    // to decide whether to create, migrate or just open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // code_name is the primary key and the only NOT NULL column, so a second row with the same
        // code_name conflicts. Every other column is nullable TEXT, and onValidateSchema must
        // describe exactly this shape or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_marketing_campaign` (`code_name` TEXT NOT NULL, `title` TEXT, `description` TEXT, `promocode` TEXT, `rules_url` TEXT, `onboarding_button_ok` TEXT, `onboarding_button_about` TEXT, `urent_app_url` TEXT, `second_page_title` TEXT, `third_page_title` TEXT, `first_page_button_title` TEXT, `second_page_button_title` TEXT, `third_page_button_title` TEXT, `first_page_description` TEXT, `second_page_description` TEXT, `third_page_description` TEXT, `discount_percent` TEXT, `description_when_added` TEXT, `description_when_not_added` TEXT, `check_level_title` TEXT, `close_button_title` TEXT, `profile_rules_title` TEXT, PRIMARY KEY(`code_name`))");
        // Room's bookkeeping table keeps one row, id 42, holding the identity hash. INSERT OR
        // REPLACE keeps it to one row if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9440c79f6de8de934ad0dcedabd9f323')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // All campaign rows are lost here, and each registered callback is told through
        // onDestructiveMigration after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `table_marketing_campaign`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file was just created, after createAllTables, so callbacks can seed
        // rows into an existing table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised because the tracker works on this
        // handle. Callbacks run last so they see a fully ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before any migration step runs. createAllTables creates none
        // for this schema.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected description of the table: 22 TEXT columns, with code_name not null
        // at primary-key position 1 and all others nullable at position 0.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMarketingCampaignEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(22);
        _columnsMarketingCampaignEntity.put("code_name", new androidx.room.util.TableInfo.Column("code_name", "TEXT", true, 1, null, 1));
        _columnsMarketingCampaignEntity.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("promocode", new androidx.room.util.TableInfo.Column("promocode", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("rules_url", new androidx.room.util.TableInfo.Column("rules_url", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("onboarding_button_ok", new androidx.room.util.TableInfo.Column("onboarding_button_ok", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("onboarding_button_about", new androidx.room.util.TableInfo.Column("onboarding_button_about", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("urent_app_url", new androidx.room.util.TableInfo.Column("urent_app_url", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("second_page_title", new androidx.room.util.TableInfo.Column("second_page_title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("third_page_title", new androidx.room.util.TableInfo.Column("third_page_title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("first_page_button_title", new androidx.room.util.TableInfo.Column("first_page_button_title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("second_page_button_title", new androidx.room.util.TableInfo.Column("second_page_button_title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("third_page_button_title", new androidx.room.util.TableInfo.Column("third_page_button_title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("first_page_description", new androidx.room.util.TableInfo.Column("first_page_description", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("second_page_description", new androidx.room.util.TableInfo.Column("second_page_description", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("third_page_description", new androidx.room.util.TableInfo.Column("third_page_description", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("discount_percent", new androidx.room.util.TableInfo.Column("discount_percent", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("description_when_added", new androidx.room.util.TableInfo.Column("description_when_added", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("description_when_not_added", new androidx.room.util.TableInfo.Column("description_when_not_added", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("check_level_title", new androidx.room.util.TableInfo.Column("check_level_title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("close_button_title", new androidx.room.util.TableInfo.Column("close_button_title", "TEXT", false, 0, null, 1));
        _columnsMarketingCampaignEntity.put("profile_rules_title", new androidx.room.util.TableInfo.Column("profile_rules_title", "TEXT", false, 0, null, 1));
        // The expected table has no foreign keys and no indices, so any present in the file counts
        // as a mismatch.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMarketingCampaignEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMarketingCampaignEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMarketingCampaignEntity = new androidx.room.util.TableInfo("table_marketing_campaign", _columnsMarketingCampaignEntity, _foreignKeysMarketingCampaignEntity, _indicesMarketingCampaignEntity);
        // Reads the table as it really exists in the file. Any difference in columns, nullability,
        // keys or indices fails validation, and the message carries both descriptions so the gap
        // can be read off directly.
        final androidx.room.util.TableInfo _existingMarketingCampaignEntity = androidx.room.util.TableInfo.read(_db, "table_marketing_campaign");
        if (! _infoMarketingCampaignEntity.equals(_existingMarketingCampaignEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "table_marketing_campaign(com.zennomex.feature.marketingcampaigns.data.db.entity.MarketingCampaignEntity).\n"
                  + " Expected:\n" + _infoMarketingCampaignEntity + "\n"
                  + " Found:\n" + _existingMarketingCampaignEntity);
        }
        // A null message with true means the existing table matches and the database opens without
        // migration.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "9440c79f6de8de934ad0dcedabd9f323", "a15ebf7e201b6e50e6ab16c0e7bc27e4");
    // The helper gets the configured file name and this callback, while the factory from the
    // configuration picks the SQLite implementation that actually opens the file.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteBuilder.name(configuration.name);
    _sqliteBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _supportConfig = _sqliteBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_supportConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deleting every row and vacuuming can take a while, so this refuses to run on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The DELETE runs inside Room's transaction so observers see the table change once at commit.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_marketing_campaign`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when the DELETE throws, rolling back unless
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // A full checkpoint moves write-ahead log pages into the main file before VACUUM rebuilds
      // it. The query's cursor is closed at once since only its side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped if an outer transaction is still open
      // on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MarketingCampaignDao campaignDao() {
    // The first check avoids locking once the DAO exists. The second check, inside the lock, stops
    // two threads that both saw null from each building a DAO.
    if (marketingCampaignDao != null) {
      return marketingCampaignDao;
    } else {
      synchronized(this) {
        if(marketingCampaignDao == null) {
          marketingCampaignDao = new MarketingCampaignDao_Impl(this);
        }
        return marketingCampaignDao;
      }
    }
  }
}
