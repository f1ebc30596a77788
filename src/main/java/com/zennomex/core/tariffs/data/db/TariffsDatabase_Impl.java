/*
 * Concrete Room database for four tariff tables. createOpenHelper hands Room's open helper a
 * delegate that creates, drops, validates and opens the schema at version 13.
 * createInvalidationTracker registers the same four tables for change observation, and
 * clearAllTables empties them. Each of the four DAO getters lazily builds one instance with
 * double-checked locking on this database, caching it in a volatile field. Table names recur in
 * the tracker, clear, create, drop and validation code and must match everywhere; the identity
 * hash stored in room_master_table must match as well.
 */
package com.zennomex.core.tariffs.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennomex.core.tariffs.data.db.dao.SupportedTariffsDao;
import com.zennomex.core.tariffs.data.db.dao.SupportedTariffsDataDaoImpl;
import com.zennomex.core.tariffs.data.db.dao.TariffGroupDao;
import com.zennomex.core.tariffs.data.db.dao.TariffGroupDaoImpl;
import com.zennomex.core.tariffs.data.db.dao.TariffOptionDao;
import com.zennomex.core.tariffs.data.db.dao.TariffOptionDaoImpl;
import com.zennomex.core.tariffs.data.db.dao.TimestampDao;
import com.zennomex.core.tariffs.data.db.dao.TimestampDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class TariffsDatabase_Impl extends TariffsDatabase {
    /**
     * Cached DAO instances; volatile, so an instance published inside the synchronized block is
     * seen fully built by threads that read it without the lock.
     */
    private volatile SupportedTariffsDao supportedTariffsDataDao;
    private volatile TimestampDao timestampDao;
    private volatile TariffGroupDao tariffGroupDao;
    private volatile TariffOptionDao tariffOptionDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty. The varargs names every table
        // whose writes notify observers.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_timestamp", "table_tariff_group", "table_tariff_option", "table_supported_tariffs_data");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed in the builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes run in one transaction, so a failure leaves every table as it was.
            // No foreign keys are declared, so their order does not matter.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `table_timestamp`");
            _db.execSQL("DELETE FROM `table_tariff_group`");
            _db.execSQL("DELETE FROM `table_tariff_option`");
            _db.execSQL("DELETE FROM `table_supported_tariffs_data`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is closed even if a delete throws.
            // The checkpoint then writes the write-ahead log back into the main database file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. It is therefore skipped when an outer
            // transaction is still open, for example when clearAllTables was called from within
            // another transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 13 is the schema version RoomOpenHelper uses to choose between creation and migration.
        // The two strings after the delegate are the identity hash written into room_master_table
        // and the legacy hash checked for older databases.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // One timestamp per table name, keyed by the name.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_timestamp` (`table_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`table_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_tariff_group` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `default_icon_type` INTEGER, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_tariff_option` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `details` TEXT, PRIMARY KEY(`id`))");
                // Only this table has an AUTOINCREMENT key, so an insert with a null id gets a
                // fresh row id. tariff_group_id and tariff_option_id are plain integers with no
                // foreign-key constraint.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_supported_tariffs_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tariff_group_id` INTEGER NOT NULL, `tariff_option_id` INTEGER, `tariff_data` TEXT, `tariff_type` TEXT)");
                // Room keeps the identity hash in row 42. On open it compares this row with the
                // hash given to RoomOpenHelper to detect a schema that differs from this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abf77101d2917d6b78042e346af3f39f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `table_timestamp`");
                _db.execSQL("DROP TABLE IF EXISTS `table_tariff_group`");
                _db.execSQL("DROP TABLE IF EXISTS `table_tariff_option`");
                _db.execSQL("DROP TABLE IF EXISTS `table_supported_tariffs_data`");
                if (TariffsDatabase_Impl.this.mCallbacks != null) {
                    int _size = TariffsDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        TariffsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (TariffsDatabase_Impl.this.mCallbacks != null) {
                    int _size = TariffsDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        TariffsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and internalInit runs before callbacks fire, so callbacks
                // see a fully initialised database.
                TariffsDatabase_Impl.this.mDatabase = _db;
                TariffsDatabase_Impl.this.internalInit(_db);
                if (TariffsDatabase_Impl.this.mCallbacks != null) {
                    int _size = TariffsDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        TariffsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before migrations run; this schema
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each expected TableInfo mirrors the CREATE statement in createAllTables. The
                // Column arguments are name, type, not-null flag, primary-key position (1 for the
                // key, 0 otherwise), default value and a source flag. Changing a column in only
                // one of the two places fails validation the next time the database is opened.
                HashMap<String, TableInfo.Column> _columnsTableTimestamp = new HashMap<>(2);
                _columnsTableTimestamp.put("table_name", new TableInfo.Column("table_name", "TEXT", true, 1, null, 1));
                _columnsTableTimestamp.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTableTimestamp = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTableTimestamp = new HashSet<>(0);
                TableInfo _infoTableTimestamp = new TableInfo("table_timestamp", _columnsTableTimestamp, _foreignKeysTableTimestamp, _indicesTableTimestamp);
                TableInfo _existingTableTimestamp = TableInfo.read(_db, "table_timestamp");
                // The first mismatching table ends validation with a message that names the entity
                // class and shows the expected and found schemas. Room rejects the database when
                // the result is invalid.
                if (!_infoTableTimestamp.equals(_existingTableTimestamp)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_timestamp(com.zennomex.core.tariffs.data.db.entity.TimestampEntity).\n Expected:\n" + _infoTableTimestamp + "\n" + " Found:\n" + _existingTableTimestamp);
                }
                HashMap<String, TableInfo.Column> _columnsTableTariffGroup = new HashMap<>(3);
                _columnsTableTariffGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTableTariffGroup.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsTableTariffGroup.put("default_icon_type", new TableInfo.Column("default_icon_type", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTableTariffGroup = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTableTariffGroup = new HashSet<>(0);
                TableInfo _infoTableTariffGroup = new TableInfo("table_tariff_group", _columnsTableTariffGroup, _foreignKeysTableTariffGroup, _indicesTableTariffGroup);
                TableInfo _existingTableTariffGroup = TableInfo.read(_db, "table_tariff_group");
                if (!_infoTableTariffGroup.equals(_existingTableTariffGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_tariff_group(com.zennomex.core.tariffs.data.db.entity.TariffGroupEntity).\n Expected:\n" + _infoTableTariffGroup + "\n" + " Found:\n" + _existingTableTariffGroup);
                }
                HashMap<String, TableInfo.Column> _columnsTableTariffOption = new HashMap<>(5);
                _columnsTableTariffOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTableTariffOption.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsTableTariffOption.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsTableTariffOption.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsTableTariffOption.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTableTariffOption = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTableTariffOption = new HashSet<>(0);
                TableInfo _infoTableTariffOption = new TableInfo("table_tariff_option", _columnsTableTariffOption, _foreignKeysTableTariffOption, _indicesTableTariffOption);
                TableInfo _existingTableTariffOption = TableInfo.read(_db, "table_tariff_option");
                if (!_infoTableTariffOption.equals(_existingTableTariffOption)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_tariff_option(com.zennomex.core.tariffs.data.db.entity.TariffOptionEntity).\n Expected:\n" + _infoTableTariffOption + "\n" + " Found:\n" + _existingTableTariffOption);
                }
                HashMap<String, TableInfo.Column> _columnsTableSupportedTariffsData = new HashMap<>(5);
                // The id is expected as nullable because the CREATE statement declares it as
                // INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, giving notNull false with
                // primary-key position 1.
                _columnsTableSupportedTariffsData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTableSupportedTariffsData.put("tariff_group_id", new TableInfo.Column("tariff_group_id", "INTEGER", true, 0, null, 1));
                _columnsTableSupportedTariffsData.put("tariff_option_id", new TableInfo.Column("tariff_option_id", "INTEGER", false, 0, null, 1));
                _columnsTableSupportedTariffsData.put("tariff_data", new TableInfo.Column("tariff_data", "TEXT", false, 0, null, 1));
                _columnsTableSupportedTariffsData.put("tariff_type", new TableInfo.Column("tariff_type", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTableSupportedTariffsData = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTableSupportedTariffsData = new HashSet<>(0);
                TableInfo _infoTableSupportedTariffsData = new TableInfo("table_supported_tariffs_data", _columnsTableSupportedTariffsData, _foreignKeysTableSupportedTariffsData, _indicesTableSupportedTariffsData);
                TableInfo _existingTableSupportedTariffsData = TableInfo.read(_db, "table_supported_tariffs_data");
                if (!_infoTableSupportedTariffsData.equals(_existingTableSupportedTariffsData)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_supported_tariffs_data(com.zennomex.core.tariffs.data.db.entity.SupportedTariffDataEntity).\n Expected:\n" + _infoTableSupportedTariffsData + "\n" + " Found:\n" + _existingTableSupportedTariffsData);
                }
                // Reached only when all four tables match their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "abf77101d2917d6b78042e346af3f39f", "eea8133d1a39931d4f8c2c58b8b11393");
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name).callback(_openCallback);
        // The SQLite helper comes from the factory in the configuration and is opened under
        // configuration.name with the Room callback attached.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public TimestampDao getTimestampDao() {
        TimestampDao _result;
        if (this.timestampDao != null) {
            return this.timestampDao;
        }
        synchronized (this) {
            if (this.timestampDao == null) {
                this.timestampDao = new TimestampDaoImpl(this);
            }
            _result = this.timestampDao;
        }
        return _result;
    }

    @Override
    public TariffOptionDao getTariffOptionDao() {
        TariffOptionDao _result;
        if (this.tariffOptionDao != null) {
            return this.tariffOptionDao;
        }
        synchronized (this) {
            if (this.tariffOptionDao == null) {
                this.tariffOptionDao = new TariffOptionDaoImpl(this);
            }
            _result = this.tariffOptionDao;
        }
        return _result;
    }

    @Override
    public SupportedTariffsDao getSupportedTariffsDao() {
        SupportedTariffsDao _result;
        if (this.supportedTariffsDataDao != null) {
            return this.supportedTariffsDataDao;
        }
        synchronized (this) {
            if (this.supportedTariffsDataDao == null) {
                this.supportedTariffsDataDao = new SupportedTariffsDataDaoImpl(this);
            }
            _result = this.supportedTariffsDataDao;
        }
        return _result;
    }

    @Override
    public TariffGroupDao getTariffGroupDao() {
        TariffGroupDao _result;
        if (this.tariffGroupDao != null) {
            return this.tariffGroupDao;
        }
        synchronized (this) {
            if (this.tariffGroupDao == null) {
                this.tariffGroupDao = new TariffGroupDaoImpl(this);
            }
            _result = this.tariffGroupDao;
        }
        return _result;
    }
}
