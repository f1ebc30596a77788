/*
 * Builds chat dependencies: each provider creates a new instance from the objects passed in, and
 * the module keeps no state of its own. The database factory sits in the companion with
 * @JvmStatic, so it can be called without a module instance.
 */
package app.chat.di

import android.content.Context
import app.chat.files.ActiveOrderState
import app.chat.files.ChatFilesStorage
import app.chat.files.ChatMessagesController
import app.chat2.ChatDatabaseResetter
import app.chat2.ChatResetter
import app.settings3.ServiceSource
import chat.driver2.DriverChatRepository
import chat.driver2.OkkChatRepository
import citytime.TimeZoneResolver
import logging.Logger
import network.httpclient.HttpClient
import tgf.core.chat.db.ChatDatabase

class ChatModule {

    fun provideChatStorage(context: Context, logger: Logger): ChatFilesStorage {
        return ChatFilesStorage(context, logger)
    }

    /**
     * Returns the ChatResetter type, backed by ChatDatabaseResetter, which is given the database
     * and both chat repositories.
     */
    fun provideChatRepository(
        db: ChatDatabase,
        driverChatRepository: DriverChatRepository,
        okkChatRepository: OkkChatRepository
    ): ChatResetter = ChatDatabaseResetter(db, driverChatRepository, okkChatRepository)

    fun provideChatDataSource(db: ChatDatabase): ChatMessagesController = ChatMessagesController(db)

    /**
     * Each call creates a fresh ActiveOrderState, so two calls give two separate objects.
     */
    fun provideChatSettings(): ActiveOrderState = ActiveOrderState()

    companion object {

        @JvmStatic
        fun provideChatDatabase(context: Context): ChatDatabase = ChatDatabase.create(context)
    }

    fun provideDriverChatRepository(networkClient: HttpClient, timezoneProvider: TimeZoneResolver, requestsSpecificParams: ServiceSource): DriverChatRepository {
        return DriverChatRepository(
            networkClient,
            timezoneProvider,
            requestsSpecificParams
        )
    }
}
