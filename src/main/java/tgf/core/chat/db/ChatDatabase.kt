package tgf.core.chat.db

import android.content.Context
import app.message.dao.MessageDao
import app.message.dao.OrderDao
import z2.p
import z2.q_2

abstract class ChatDatabase : q_2() {
    abstract fun getMessageDao(): OrderDao
    abstract fun getChatDao(): MessageDao

    companion object {
        /**
         * The application context keeps the database from holding on to a shorter-lived context.
         */
        fun create(context: Context): ChatDatabase = p
            .a(
                context.applicationContext,
                ChatDatabase::class.java, "TGFChat.db"
            )
            .e()
            .d()
    }
}
