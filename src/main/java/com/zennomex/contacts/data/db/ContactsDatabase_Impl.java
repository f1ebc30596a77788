/*
 * Implements the Room database for a single table, table_friend_contacts, keyed by phone with an
 * optional name. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates
 * and opens this version 1 schema, and forwards lifecycle events to any registered RoomDatabase
 * callbacks. clearAllTables and the invalidation tracker use the same table name, and
 * friendContactDao lazily creates one shared DAO.
 */
package com.zennomex.contacts.data.db;

import androidx.room.InvalidationTracker;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;

import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.storage2.FriendContactDao;
import app.storage2.RecordDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactsDatabase_Impl extends ContactsDatabase {
    /**
     * volatile lets friendContactDao read the field without locking and still see a fully
     * constructed DAO written by another thread.
     */
    private volatile RecordDao _recordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_friend_contacts` (`phone` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`phone`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash stored under id 42 matches the first hash passed to
                // RoomOpenHelper below. Both must change together when the schema changes.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b723ed92f2bf24288d16dc90293a0bb8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `table_friend_contacts`");
                // After the table is dropped, each registered callback is told about the
                // destructive migration; a null callback list is skipped.
                List list = ContactsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List list = ContactsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first so that the tracker setup and the callbacks that follow
                // work on this opened database.
                ContactsDatabase_Impl.this.mDatabase = db;
                ContactsDatabase_Impl.this.internalInitInvalidationTracker(db);
                List list = ContactsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap map = new HashMap(2);
                // Column arguments are name, type, not-null flag, primary key position, default
                // value and creation source: phone is NOT NULL and is the first primary key
                // column, while name is nullable and not part of the key.
                map.put("phone", new TableInfo.Column("phone", "TEXT", true, 1, null, 1));
                map.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                // With empty foreign-key and index sets, a table on disk that has any foreign key
                // or index fails the comparison.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo expected = new TableInfo("table_friend_contacts", map, hashSet, hashSet2);
                TableInfo existing = TableInfo.read(db, "table_friend_contacts");
                // A mismatch does not throw here; the false result carries the expected and found
                // table descriptions for the helper to report.
                if (expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "table_friend_contacts(com.zennomex.contacts.data.db.entity.FriendContact).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
        }, "b723ed92f2bf24288d16dc90293a0bb8", "596871abeda51d6aa7432f06f74617b5");
        // The helper is registered as the open callback, so the delegate above runs when the
        // database is opened through the configured factory.
        SupportSQLiteOpenHelper.Configuration openHelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(openHelperConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Calling this on the main thread fails before any database work starts.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws before setTransactionSuccessful, endTransaction in finally
            // rolls the transaction back and leaves the table unchanged.
            super.beginTransaction();
            db.execSQL("DELETE FROM `table_friend_contacts`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With both maps empty, no shadow tables or views are tracked, so observers can only watch
        // table_friend_contacts.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "table_friend_contacts");
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // Declares the type converter classes the DAO needs, as reported by
        // FriendContactDao.getRequiredClasses.
        map.put(RecordDao.class, FriendContactDao.getRequiredClasses());
        return map;
    }

    @Override
    public RecordDao friendContactDao() {
        RecordDao recordDao;
        // Double-checked locking: the unlocked read serves the common case, and the second check
        // inside synchronized stops two threads from each creating a FriendContactDao.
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
