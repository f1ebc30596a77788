package tgf.core.chat.db

import android.content.Context
import app.message.dao.MessageDao
import app.message.dao.OrderDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class ChatDatabase : RoomDatabase() {
    abstract fun getMessageDao(): OrderDao
    abstract fun getChatDao(): MessageDao

    companion object {
        /**
         * The application context keeps the database from holding on to a shorter-lived context.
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
