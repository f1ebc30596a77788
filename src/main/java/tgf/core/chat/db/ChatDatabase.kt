/*
 * Declares a Room database that exposes two DAOs. create builds it on the application context,
 * stored in the file TGFChat.db.
 */
package tgf.core.chat.db

import android.content.Context
import app.dao.MessageDao
import app.dao.OrderDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class ChatDatabase : RoomDatabase() {
    abstract fun chatDao(): OrderDao
    abstract fun sessionDao(): MessageDao

    companion object {
        /**
         * The destructive fallback drops all stored data when a schema version change has no
         * migration.
         */
        fun create(context: Context): ChatDatabase = Room
            .databaseBuilder(
                context.applicationContext,
                ChatDatabase::class.java, "TGFChat.db"
            )
            .fallbackToDestructiveMigration()
            .build()
    }
}
