/*
 * Defines the Room database holding tariff groups, tariff options, supported-tariff links and
 * per-table timestamps, and builds it with a migration set. buildDatabase registers the migrations
 * from createMigrations plus destructive fallback, so Room first looks for a registered chain from
 * the stored version to DATABASE_VERSION. Older databases reach the version below current in one
 * bulk migration, then take a final single step.
 */
package com.zennomex.core.tariffs.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zennomex.core.tariffs.data.db.dao.SupportedTariffsDao
import com.zennomex.core.tariffs.data.db.dao.TariffGroupDao
import com.zennomex.core.tariffs.data.db.dao.TariffOptionDao
import com.zennomex.core.tariffs.data.db.dao.TimestampDao

/**
 * Класс для создания базы данных приложения.
 */
@Database(
    entities = [
        SupportedTariffsEntity::class,
        TariffGroupEntity::class,
        TariffOptionEntity::class,
        TimestampEntity::class
    ],
    version = TariffsDatabase.DATABASE_VERSION
)
/**
 * The timestampDao property is typed TimestampDao. Changing that type changes what callers get
 * from this accessor.
 */
abstract class TariffsDatabase : RoomDatabase() {

    /**
     * Dao для таблицы тарифов.
     */
    abstract val tariffGroupDao: TariffGroupDao

    /**
     * Dao для таблицы доп. опций тарифов.
     */
    abstract val tariffOptionDao: TariffOptionDao

    /**
     * Dao для таблицы с поддерживаемыми тарифами.
     */
    abstract val supportedTariffsDao: SupportedTariffsDao

    /**
     * Dao для таблицы с временными метками.
     */
    abstract val timestampDao: TimestampDao

    companion object {

        private const val DATABASE_VERSION = 9

        /**
         * Список [Migration] для регистрации в разработанных миграциях базы данных.
         */
        private fun createMigrations(): Array<Migration> {
            val migrations = mutableListOf<Migration>()
            // With version 9 this yields i = 1..7, giving migrations 1→8, 2→8 … 7→8, so each of
            // those stored versions reaches 8 in one jump and then takes the 8→9 step below.
            for (i in 1 until DATABASE_VERSION - 1) {
                migrations += object : Migration(i, DATABASE_VERSION - 1) {
                    override fun migrate(db: SupportSQLiteDatabase) {
                        // IF EXISTS makes each drop a no-op for tables a given old version never
                        // had, so one body serves every start version.
                        db.execSQL("DROP TABLE IF EXISTS language")
                        db.execSQL("DROP TABLE IF EXISTS translation")
                        db.execSQL("DROP TABLE IF EXISTS country")
                        db.execSQL("DROP TABLE IF EXISTS city")
                        db.execSQL("DROP TABLE IF EXISTS tariff")
                        db.execSQL("DROP TABLE IF EXISTS tariff_fixed_price")
                        db.execSQL("DROP TABLE IF EXISTS tariff_service")
                        db.execSQL("DROP TABLE IF EXISTS tariff_details")
                        db.execSQL("DROP TABLE IF EXISTS service")
                        db.execSQL("DROP TABLE IF EXISTS tariff_interval")
                        db.execSQL("DROP TABLE IF EXISTS interval")
                        db.execSQL("DROP TABLE IF EXISTS airport")
                        db.execSQL("DROP TABLE IF EXISTS airport_terminal")
                        db.execSQL("DROP TABLE IF EXISTS terminal")
                        db.execSQL("DROP TABLE IF EXISTS railstation")
                        db.execSQL("DROP TABLE IF EXISTS favorite")
                        db.execSQL("DROP TABLE IF EXISTS orders")
                        db.execSQL("DROP TABLE IF EXISTS tariff_dates")
                        db.execSQL("DROP TABLE IF EXISTS landmark_dates")
                        db.execSQL("DROP TABLE IF EXISTS landmarks")
                        // These statements must match the schema Room derives from the entity
                        // classes; Room checks the tables after migrating and fails on a mismatch,
                        // so entity changes need matching edits here.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `table_timestamp` (`table_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`table_name`))")
                        db.execSQL("CREATE TABLE IF NOT EXISTS `table_tariff_group` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `default_icon_type` INTEGER, PRIMARY KEY(`id`))")
                        db.execSQL("CREATE TABLE IF NOT EXISTS `table_tariff_option` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `details` TEXT, PRIMARY KEY(`id`))")
                        db.execSQL("CREATE TABLE IF NOT EXISTS `table_supported_tariffs_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tariff_group_id` INTEGER NOT NULL, `tariff_option_id` INTEGER)")
                    }
                }
            }
            // This is the only step out of version 8: a database at 8 runs just this one, while
            // older ones run it after their bulk migration.
            migrations += object : Migration(DATABASE_VERSION - 1, DATABASE_VERSION) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Dropping first discards any stored supported-tariff rows, and the recreate
                    // uses the same definition as the bulk migration, so both paths end with an
                    // empty table of identical shape.
                    db.execSQL("DROP TABLE IF EXISTS table_supported_tariffs_data")
                    db.execSQL("CREATE TABLE IF NOT EXISTS `table_supported_tariffs_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tariff_group_id` INTEGER NOT NULL, `tariff_option_id` INTEGER)")
                }
            }
            // Converted to an array so it can be spread into the vararg addMigrations call.
            return migrations.toTypedArray()
        }

        /**
         * Собирает базу данных приложения.
         */
        fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context.applicationContext,
                TariffsDatabase::class.java,
                "ZennomexDatabase.db"
            ).apply {
                addMigrations(*createMigrations())
                // When no registered chain leads from the stored version to the current one, Room
                // deletes and recreates the tables instead of failing, and the stored data is
                // lost.
                fallbackToDestructiveMigration()
            }
                .build()
    }
}
