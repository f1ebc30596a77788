/*
 * Clears chat storage by wiping every table of the supplied chat database.
 */
package app.chat4

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import tgf.core.chat.db.ChatDatabase

internal class ChatStorageImpl(
    private val chatDB: ChatDatabase
) : ChatStorage {

    /**
     * A SupervisorJob stops one failing child from cancelling its siblings, work runs on the IO
     * dispatcher, and uncaught failures go to ErrorHandler.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ErrorHandler())

    override suspend fun clearStorage() {
        chatDB.clearAllTables()
    }

    private class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Exceptions from the scope are ignored
        }
    }
}
