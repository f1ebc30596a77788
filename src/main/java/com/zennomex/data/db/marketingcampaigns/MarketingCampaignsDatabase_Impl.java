/*
 * Opens a Room-managed store for marketing campaigns at schema version 1, with a delegate that
 * creates, drops, opens and validates a single table keyed by code_name. onOpen keeps the database
 * handle and starts the invalidation tracker watching that table. clearAllTables empties the table
 * and compacts the file, and getCampaignsDao hands out one shared DAO created on first use.
 */
package com.zennomex.data.db.marketingcampaigns;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennomex.data.db.a.MarketingCampaignDao;
import com.zennomex.data.db.a.MarketingCampaignDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class MarketingCampaignsDatabase_Impl
  extends MarketingCampaignsDatabase
{
  /**
   * Volatile so the unlocked check in getCampaignsDao never returns a partly built DAO. It stays
   * null until the first call.
   */
  private volatile MarketingCampaignDao marketingCampaignDao;
  
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
  {
    // Version 1 and the first hash string must agree with the row written in createAllTables, or
    // RoomOpenHelper refuses the database when it opens.
    SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1)
    {
      @Override
      public void createAllTables(SupportSQLiteDatabase db)
      {
        // Only code_name is NOT NULL. The five other columns accept null, and onValidateSchema
        // expects exactly this shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_marketing_campaign` (`code_name` TEXT NOT NULL, `title` TEXT, `description` TEXT, `rules_url` TEXT, `onboarding_button_ok` TEXT, `onboarding_button_about` TEXT, PRIMARY KEY(`code_name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1845d24da43de45afc5a17b6efe8d5bd')");
      }
      
      @Override
      public void dropAllTables(SupportSQLiteDatabase db)
      {
        // Callbacks hear of the destructive migration only after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `table_marketing_campaign`");
        if (MarketingCampaignsDatabase_Impl.this.mCallbacks != null)
        {
          int index = 0;
          int size = MarketingCampaignsDatabase_Impl.this.mCallbacks.size();
          while (index < size)
          {
            MarketingCampaignsDatabase_Impl.this.mCallbacks.get(index).onDestructiveMigration(db);
            index += 1;
          }
        }
      }
      
      @Override
      protected void onCreate(SupportSQLiteDatabase db)
      {
        if (MarketingCampaignsDatabase_Impl.this.mCallbacks != null)
        {
          int index = 0;
          int size = MarketingCampaignsDatabase_Impl.this.mCallbacks.size();
          while (index < size)
          {
            MarketingCampaignsDatabase_Impl.this.mCallbacks.get(index).onCreate(db);
            index += 1;
          }
        }
      }
      
      @Override
      public void onOpen(SupportSQLiteDatabase db)
      {
        // The handle must be set before the tracker starts and callbacks run, since both use it.
        MarketingCampaignsDatabase_Impl.this.mDatabase = db;
        MarketingCampaignsDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (MarketingCampaignsDatabase_Impl.this.mCallbacks != null)
        {
          int index = 0;
          int size = MarketingCampaignsDatabase_Impl.this.mCallbacks.size();
          while (index < size)
          {
            MarketingCampaignsDatabase_Impl.this.mCallbacks.get(index).onOpen(db);
            index += 1;
          }
        }
      }
      
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db)
      {
        // Clears FTS content-sync triggers before any migration step changes the schema.
        DBUtil.dropFtsSyncTriggers(db);
      }
      
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db)
      {
        HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
        // code_name gets key position 1 and not-null true, matching its NOT NULL PRIMARY KEY
        // declaration. Every other column is nullable with position 0.
        columns.put("code_name", new TableInfo.Column("code_name", "TEXT", true, 1, null, 1));
        columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        columns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        columns.put("rules_url", new TableInfo.Column("rules_url", "TEXT", false, 0, null, 1));
        columns.put("onboarding_button_ok", new TableInfo.Column("onboarding_button_ok", "TEXT", false, 0, null, 1));
        columns.put("onboarding_button_about", new TableInfo.Column("onboarding_button_about", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        TableInfo expected = new TableInfo("table_marketing_campaign", columns, foreignKeys, indices);
        TableInfo existing = TableInfo.read(db, "table_marketing_campaign");
        // A mismatch returns false with both shapes in the message, so the difference can be read
        // from the error.
        if (!expected.equals(existing)) {
          return new RoomOpenHelper.ValidationResult(false, "table_marketing_campaign(com.zennomex.data.db.entity.MarketingCampaignEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
      
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {}
    }, "1845d24da43de45afc5a17b6efe8d5bd", "d74258ff0ace7ef5df9090bd6fd91ee4")).build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }
  
  @Override
  protected InvalidationTracker createInvalidationTracker()
  {
    // The maps are empty because there are no shadow tables and no views. Only this one table is
    // watched for changes.
    return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[] { "table_marketing_campaign" });
  }
  
  @Override
  public void clearAllTables()
  {
    // Refuses to run on the main thread unless main-thread queries were allowed when the database
    // was built.
    super.assertNotMainThread();
    SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try
    {
      super.beginTransaction();
      // The delete commits only if setTransactionSuccessful is reached. An exception skips it, and
      // endTransaction then rolls back.
      db.execSQL("DELETE FROM `table_marketing_campaign`");
      super.setTransactionSuccessful();
    }
    finally
    {
      super.endTransaction();
      // The checkpoint flushes the write-ahead log. VACUUM is skipped while an outer caller
      // transaction is still open, since SQLite rejects VACUUM inside a transaction.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  public MarketingCampaignDao getCampaignsDao()
  {
    // Double-checked locking: after the first call the lock is never taken, and the inner check
    // keeps concurrent first calls from creating two DAOs.
    if (this.marketingCampaignDao != null) {
      return this.marketingCampaignDao;
    }
    synchronized (this)
    {
      if (this.marketingCampaignDao == null) {
        this.marketingCampaignDao = new MarketingCampaignDao_Impl(this);
      }
      return this.marketingCampaignDao;
    }
  }
}
