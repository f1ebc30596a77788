/*
 * Builds the chat component's objects by passing its arguments straight to constructors or to a
 * factory call, and it keeps no fields of its own. A ChatDatabase comes first from the companion.
 * It is then handed to createChatRepository and createChatDao. createDriverChatRepository yields
 * the DriverChatRepository that createChatRepository also takes. Because every constructor call
 * makes a fresh object, callers that need one shared instance must hold on to it themselves.
 */
package chat.di

import android.content.Context
import app.chat4.ChatStorage
import app.chat4.ChatStorageImpl
import app.profile.factory.DriverChatRepository
import app.profile.factory.OKKChatRepository
import app.chat.files.ChatFilesStorage
import app.chat.files.ChatMessagesController
import app.chat.storage.OrderChatState
import app.log.TaggedLogger
import network.httpclient.HttpClient as HttpClient2
import params.RequestsSpecificParams
import tgf.core.chat.db.ChatDatabase
import citytime.TimeZoneResolver as CityTimeZoneProvider

/**
 * Dependency Injection module for Chat component
 */
class ChatModule {
    
    /**
     * Create chat file storage service
     */
    fun createChatService(context: Context, logger: TaggedLogger): ChatFilesStorage {
        return ChatFilesStorage(context, logger)
    }
    
    /**
     * Create chat repository
     */
    fun createChatRepository(
        db: ChatDatabase,
        driverChatRepository: DriverChatRepository,
        okkChatRepository: OKKChatRepository
    ): ChatStorage {
        // Passing the same ChatDatabase given to createChatDao keeps the storage and the message
        // controller on one database.
        return ChatStorageImpl(db, driverChatRepository, okkChatRepository)
    }
    
    /**
     * Create chat message controller
     */
    fun createChatDao(db: ChatDatabase): ChatMessagesController {
        return ChatMessagesController(db)
    }
    
    /**
     * Create chat cache
     */
    fun createChatCache(): OrderChatState {
        // The cache takes no dependencies, so instances from separate calls share no state.
        return OrderChatState()
    }
    
    /**
     * Create driver chat repository
     */
    fun createDriverChatRepository(
        networkClient: HttpClient2,
        timezoneProvider: CityTimeZoneProvider,
        requestsSpecificParams: RequestsSpecificParams
    ): DriverChatRepository {
        // HttpClient2 and CityTimeZoneProvider are import aliases for
        // network.httpclient.HttpClient and citytime.TimeZoneResolver.
        return DriverChatRepository(networkClient, timezoneProvider, requestsSpecificParams)
    }
    
    companion object {
        /**
         * Create database instance
         */
        @JvmStatic
        fun createDatabase(context: Context): ChatDatabase {
            return ChatDatabase.create(context)
        }
    }
}
