package contacts

import com.zennomex.contacts.entity.CmContact
import contacts.repository.ContactsRepository

/**
 * The saved friend contacts that a passenger is chosen from (PassengerSelectionInteractorImpl) and added to
 * (AddPassengerPresenterImpl); a contact is removed by its phone.
 */
class ContactsInteractor(private val contactsRepository: ContactsRepository) {

    suspend fun getContacts(): List<CmContact> = contactsRepository.getAllFriendContacts()

    suspend fun addContact(contact: CmContact) {
        contactsRepository.saveFriendContact(contact)
    }

    suspend fun removeContact(contact: CmContact) {
        contactsRepository.removeFriendContactByPhone(contact.phone)
    }
}
