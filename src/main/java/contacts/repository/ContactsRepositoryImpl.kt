/*
 * Stores and reads friend contacts through a database DAO, converting between CmContact and
 * FriendContact. Each operation switches to the IO dispatcher under a supervisor job and catches
 * any Throwable. It then reports the failure to both the logger and the error logger instead of
 * rethrowing it.
 */
package contacts.repository

import app.contacts2.FriendContact
import app.errorlogging.ErrorLogger
import com.zennomex.contacts.data.db.ContactsDatabase
import com.zennomex.contacts.entity.CmContact
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import logging.Logger2

internal class ContactsRepositoryImpl(
    contactsDatabase: ContactsDatabase,
    private val errorLogger: ErrorLogger
) : ContactsRepository {

    // Failures are caught and logged in each call; uncaught ones are ignored by the handler
    private val coroutineScope: CoroutineContext = SupervisorJob()
        .plus(Dispatchers.IO)
        .plus(ContactsExceptionHandler(CoroutineExceptionHandler))

    /**
     * The DAO is fetched once at construction and shared by all three operations.
     */
    private val friendContactDao = contactsDatabase.friendContactDao()

    override suspend fun getAllFriendContacts() = withContext(coroutineScope) {
        try {
            friendContactDao.getAll().map {
                CmContact(it.phone, it.name)
            }
        } catch (exception: Throwable) {
            contactError("Fail to get friend contacts from db", exception)
            // On failure callers get an empty list, which looks the same as having no saved
            // contacts.
            emptyList()
        }
    }

    override suspend fun saveFriendContact(contact: CmContact) {
        withContext(coroutineScope) {
            try {
                // Any exception from the insert is only logged, so the caller is not told the save
                // failed.
                friendContactDao.insert(FriendContact(contact.phone, contact.name))
            } catch (exception: Throwable) {
                contactError("Fail to add friend contact to db", exception)
            }
        }
    }

    override suspend fun removeFriendContactByPhone(phone: String) {
        withContext(coroutineScope) {
            try {
                friendContactDao.deleteByPhone(phone)
            } catch (exception: Throwable) {
                contactError("Fail to remove friend contacts by phone from db", exception)
            }
        }
    }

    private fun contactError(message: String, throwable: Throwable) {
        Logger2.error(throwable)
        errorLogger.logError(message, throwable)
    }
}
