/*
 * Stores friend contacts through the contacts database's DAO, converting between CmContact and
 * FriendContactEntity by phone and name. Each operation runs on the class's IO scope and suspends
 * the caller until it is done. Failures are caught, sent to both loggers and never rethrown, so a
 * read that fails returns an empty list.
 */
package app.contacts

import applogging.Logger
import com.zennomex.contacts.data.db.ContactsDatabase
import com.zennomex.contacts.entity.CmContact
import contactsdb.FriendContactEntity
import errorlog.ErrorLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class ContactsRepositoryImpl(
    contactsDatabase: ContactsDatabase,
    private val errorLogger: ErrorLogger
) : ContactsRepository {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ContactsExceptionHandler())
    private val friendDao = contactsDatabase.contactDao()

    override suspend fun saveFriendContact(contact: CmContact) {
        // Using the scope's context moves the work to Dispatchers.IO and runs it as a child of the
        // scope's SupervisorJob.
        withContext(scope.coroutineContext) {
            try {
                friendDao.save(FriendContactEntity(contact.phone, contact.name))
            } catch (error: Throwable) {
                logError("Fail to add friend contact to db", error)
            }
        }
    }

    override suspend fun getAllFriendContacts(): List<CmContact> {
        return withContext(scope.coroutineContext) {
            try {
                friendDao.getAll().map { CmContact(it.phone, it.name) }
            } catch (error: Throwable) {
                logError("Fail to get friend contacts from db", error)
                // An empty table and a failed query therefore look the same to callers.
                emptyList()
            }
        }
    }

    override suspend fun removeFriendContactByPhone(phone: String) {
        withContext(scope.coroutineContext) {
            try {
                friendDao.removeByPhone(phone)
            } catch (error: Throwable) {
                logError("Fail to remove friend contacts by phone from db", error)
            }
        }
    }

    /**
     * Sends the throwable to the app Logger, and the message with it to the error logger.
     */
    private fun logError(message: String, cause: Throwable) {
        Logger.log(cause)
        errorLogger.logMessageWithThrowable(message, cause)
    }

    class ContactsExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Uncaught exceptions are ignored
        }
    }
}
