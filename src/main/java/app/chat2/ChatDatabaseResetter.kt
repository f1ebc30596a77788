/*
 * Resets chat storage by clearing the chat database's tables. resetChat suspends until
 * clearAllTables has finished on the IO dispatcher, so the data is gone once the call returns.
 */
package app.chat2

import chat.driver2.DriverChatRepository
import chat.driver2.OkkChatRepository
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import tgf.core.chat.db.ChatDatabase
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * Chat cleanup executor
 */
class ChatDatabaseResetter(
    private val chatDB: ChatDatabase,

    /**
     * The repositories are only held here and not used.
     */
    private val driverChatRepository: DriverChatRepository,
    private val okkChatRepository: OkkChatRepository
) : ChatResetter {

    /**
     * Supervisor scope on the IO dispatcher whose exception handler discards every failure, so one
     * failed child neither cancels its siblings nor surfaces an error.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO +
                ChatExceptionHandler(CoroutineExceptionHandler.Key)
    )

    override suspend fun resetChat() {
        // clearAllTables is a blocking call, so it is moved off the caller's thread.
        withContext(Dispatchers.IO) {
            chatDB.clearAllTables()
        }
    }

    private class ChatExceptionHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
}
