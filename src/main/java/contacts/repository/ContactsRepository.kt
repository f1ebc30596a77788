package contacts.repository

import com.zennomex.contacts.entity.CmContact

/**
 * Contacts store repository
 */
interface ContactsRepository {
    /**
     * Get list of saved friends contacts
     *
     * @return friends contacts list
     */
    suspend fun getAllFriendContacts(): List<CmContact>

    /**
     * Save new friend contact
     *
     * @param contact friend contact to save
     */
    suspend fun saveFriendContact(contact: CmContact)

    /**
     * Remove friend contacts by phone
     *
     * @param phone phone of the friend contacts to remove
     */
    suspend fun removeFriendContactByPhone(phone: String)
}
