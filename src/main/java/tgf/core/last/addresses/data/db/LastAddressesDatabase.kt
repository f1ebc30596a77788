/*
 * Builds the Room database that provides the RecordStore DAO for last addresses.
 */
package tgf.core.last.addresses.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.lastaddress.RecordStore

abstract class LastAddressesDatabase : RoomDatabase() {
    abstract fun getLastAddressDao(): RecordStore

    companion object {
        fun create(context: Context): LastAddressesDatabase {
            val appContext = context.applicationContext
            // The application context keeps the database from holding an Activity. A version
            // change without a migration drops and rebuilds the tables, losing stored records.
            return Room.databaseBuilder(
                appContext,
                LastAddressesDatabase::class.java,
                "TGFCyraLia.db"
            ).fallbackToDestructiveMigration().build()
        }
    }
}
