/*
 * Suspend API for storing, listing and deleting friend contacts, keyed by phone.
 */
package app.contacts

import com.zennomex.contacts.entity.CmContact

interface ContactsRepository {

    suspend fun saveFriendContact(contact: CmContact)

    suspend fun getAllFriendContacts(): List<CmContact>

    suspend fun removeFriendContactByPhone(phone: String)
}
