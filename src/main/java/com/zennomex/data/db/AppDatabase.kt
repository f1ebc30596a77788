/*
 * Builds the Room database for seven entity tables and brings older on-device files up to schema
 * version 9. create opens the file with every migration registered. Versions 1 to 7 jump straight
 * to 8 by dropping legacy tables and creating the tariff and timestamp tables, and 8 to 9
 * recreates the supported-tariffs table. Room chains migrations by their start and end versions,
 * so a file at version 5 runs Migration(5, 8) and then Migration(8, 9).
 */
package com.zennomex.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zennomex.data.db.dao.IntervalDao
import com.zennomex.data.db.dao.LandmarkDao
import com.zennomex.data.db.dao.OrderDao
import com.zennomex.data.db.dao.SupportedTariffsDataDao

/**
 * Raising version requires a Migration that ends at the new number and starts from 9. With
 * exportSchema = false, no schema JSON is written at build time.
 */
@Database(
    entities = [
        // Interval
        IntervalDbModel::class,

        // Orders
        OrderDbModel::class,

        // Landmark
        LandmarkDbModel::class,

        // Tariffs
        TariffGroupDbModel::class,
        TimestampDbModel::class,
        TariffOptionDbModel::class,
        SupportedTariffsDataDbModel::class
    ],
    version = 9,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getIntervalDao(): IntervalDao

    abstract fun getOrderDao(): OrderDao

    abstract fun getLandmarkDao(): LandmarkDao

    abstract fun getTariffDao(): SupportedTariffsDataDao

    companion object {

        /**
         * Each call builds a new database instance. The application context is passed so the
         * database does not keep an Activity alive.
         */
        fun create(context: Context): AppDatabase {
            // Changing this file name would open a new, empty database instead of the existing
            // one.
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "ZennomexDatabase.db"
            )
                .addMigrations(*getMigrations())
                .a()
                .build()
        }

        /**
         * (1 until 8) yields the start versions 1 through 7, and each one is mapped to an
         * identical Migration(d, 8). The 8 to 9 migration is appended last.
         */
        private fun getMigrations(): Array<Migration> =
            ((1 until 8).map { d ->
                object : Migration(d, 8) {
                    override fun migrate(db: SupportSQLiteDatabase) {
                        // No data is converted: every listed old table is dropped, and the tables
                        // created below start empty. IF EXISTS and IF NOT EXISTS let the same
                        // statements run on any starting version, whether or not a given table is
                        // present.
                        with(db) {
                            // Delete old tables and create new
                            execSQL("DROP TABLE IF EXISTS language")
                            execSQL("DROP TABLE IF EXISTS translation")
                            execSQL("DROP TABLE IF EXISTS country")
                            execSQL("DROP TABLE IF EXISTS city")
                            execSQL("DROP TABLE IF EXISTS tariff")
                            execSQL("DROP TABLE IF EXISTS tariff_fixed_price")
                            execSQL("DROP TABLE IF EXISTS tariff_service")
                            execSQL("DROP TABLE IF EXISTS tariff_details")
                            execSQL("DROP TABLE IF EXISTS service")
                            execSQL("DROP TABLE IF EXISTS tariff_interval")
                            execSQL("DROP TABLE IF EXISTS interval")
                            execSQL("DROP TABLE IF EXISTS airport")
                            execSQL("DROP TABLE IF EXISTS airport_terminal")
                            execSQL("DROP TABLE IF EXISTS terminal")
                            execSQL("DROP TABLE IF EXISTS railstation")
                            execSQL("DROP TABLE IF EXISTS favorite")
                            execSQL("DROP TABLE IF EXISTS orders")
                            execSQL("DROP TABLE IF EXISTS tariff_dates")
                            execSQL("DROP TABLE IF EXISTS landmark_dates")
                            execSQL("DROP TABLE IF EXISTS landmarks")

                            // Column names, types, nullability and keys must match the entity
                            // definitions, because Room compares the schema after migrating and
                            // throws on a mismatch.
                            execSQL(
                                "CREATE TABLE IF NOT EXISTS `table_timestamp` " +
                                    "(`table_name` TEXT NOT NULL, " +
                                    "`timestamp` INTEGER NOT NULL, " +
                                    "PRIMARY KEY(`table_name`))"
                            )
                            // default_icon_type is the only nullable column in this table.
                            execSQL(
                                "CREATE TABLE IF NOT EXISTS `table_tariff_group` " +
                                    "(`id` INTEGER NOT NULL, " +
                                    "`title` TEXT NOT NULL, " +
                                    "`default_icon_type` INTEGER, " +
                                    "PRIMARY KEY(`id`))"
                            )
                            execSQL(
                                "CREATE TABLE IF NOT EXISTS `table_tariff_option` " +
                                    "(`id` INTEGER NOT NULL, " +
                                    "`title` TEXT NOT NULL, " +
                                    "`description` TEXT, " +
                                    "`details` TEXT, " +
                                    "PRIMARY KEY(`id`))"
                            )
                            // AUTOINCREMENT has SQLite assign each row id itself. tariff_option_id
                            // is nullable, so a row can refer to a group with no option.
                            execSQL(
                                "CREATE TABLE IF NOT EXISTS `table_supported_tariffs_data` " +
                                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                    "`tariff_group_id` INTEGER NOT NULL, " +
                                    "`tariff_option_id` INTEGER)"
                            )
                        }
                    }
                }
            } +
                object : Migration(8, 9) {
                    override fun migrate(db: SupportSQLiteDatabase) {
                        with(db) {
                            // Dropping first discards any existing rows. This runs on version 8
                            // files and also right after any of the 1-to-8 migrations, which have
                            // just created the same table.
                            execSQL("DROP TABLE IF EXISTS table_supported_tariffs_data")
                            // The definition matches the one in the 1-to-8 migration, so a file
                            // that reaches 9 by either path ends up with the same table.
                            execSQL(
                                "CREATE TABLE IF NOT EXISTS `table_supported_tariffs_data` " +
                                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                    "`tariff_group_id` INTEGER NOT NULL, " +
                                    "`tariff_option_id` INTEGER)"
                            )
                        }
                    }
                }).toTypedArray()
    }
}
