package com.zennomex.contacts.data.db;

import androidx.room.InvalidationTracker;

import dbutil.DbUtils;
import dbutil.TableInfo;

import migration.Migration;
import migration.MigrationSpec;

import persistence.BaseDatabase;
import persistence.DatabaseConfiguration;
import persistence.SchemaOpenHelper;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

import app.storage2.FriendContactDao;
import app.storage2.RecordDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema version 1 with a single table, table_friend_contacts, keyed by phone.
 */
public final class ContactsDatabase_Impl extends ContactsDatabase {
    private volatile RecordDao _recordDao;

    @Override
    protected SqlOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SchemaOpenHelper openHelper = new SchemaOpenHelper(configuration, new SchemaOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SqlDatabase db) {
                db.execSql("CREATE TABLE IF NOT EXISTS `table_friend_contacts` (`phone` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`phone`))");
                db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash stored under id 42 matches the first hash passed to
                // SchemaOpenHelper below. Both must change together when the schema changes.
                db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b723ed92f2bf24288d16dc90293a0bb8')");
            }

            @Override
            public void dropAllTables(SqlDatabase db) {
                // Callbacks are told of the destructive migration only after the table is dropped.
                db.execSql("DROP TABLE IF EXISTS `table_friend_contacts`");
                List list = ContactsDatabase_Impl.this.callbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((BaseDatabase.Callback) it.next()).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SqlDatabase db) {
                List list = ContactsDatabase_Impl.this.callbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((BaseDatabase.Callback) it.next()).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SqlDatabase db) {
                // The database reference and invalidation tracker are set up before user callbacks
                // run, so callbacks can already query and observe tables.
                ContactsDatabase_Impl.this.database = db;
                ContactsDatabase_Impl.this.initInvalidationTracker(db);
                List list = ContactsDatabase_Impl.this.callbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((BaseDatabase.Callback) it.next()).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SqlDatabase db) {
            }

            @Override
            public void onPreMigrate(SqlDatabase db) {
                // Runs ahead of any migration step.
                DbUtils.beforeMigration(db);
            }

            @Override
            public SchemaOpenHelper.ValidationResult onValidateSchema(SqlDatabase db) {
                HashMap map = new HashMap(2);
                // phone is TEXT, NOT NULL and the only key column. name is nullable TEXT outside
                // the key.
                map.put("phone", new TableInfo.Column("phone", "TEXT", true, 1, null, 1));
                map.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                // The table has no foreign keys and no indices; any added in the live schema make
                // validation fail.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo expected = new TableInfo("table_friend_contacts", map, hashSet, hashSet2);
                TableInfo existing = TableInfo.read(db, "table_friend_contacts");
                // Any difference in columns, keys or indices fails validation. The message carries
                // both expected and found layouts for diagnosis.
                if (expected.equals(existing)) {
                    return new SchemaOpenHelper.ValidationResult(true, null);
                }
                return new SchemaOpenHelper.ValidationResult(false, "table_friend_contacts(com.zennomex.contacts.data.db.entity.FriendContact).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
        }, "b723ed92f2bf24288d16dc90293a0bb8", "596871abeda51d6aa7432f06f74617b5");
        SqlOpenHelper.Configuration openHelperConfiguration = SqlOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.openHelperFactory.create(openHelperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only table_friend_contacts is observed. The tracker has no shadow tables or views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "table_friend_contacts");
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends MigrationSpec>, MigrationSpec> map) {
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends MigrationSpec>> getRequiredMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(RecordDao.class, FriendContactDao.emptyClassList());
        return map;
    }

    @Override
    public RecordDao friendContactDao() {
        RecordDao recordDao;
        // The volatile field lets this unlocked read see a fully built DAO. The lock below ensures
        // at most one FriendContactDao is created.
        if (this._recordDao != null) {
            return this._recordDao;
        }
        synchronized (this) {
            if (this._recordDao == null) {
                this._recordDao = new FriendContactDao(this);
            }
            recordDao = this._recordDao;
        }
        return recordDao;
    }
}
