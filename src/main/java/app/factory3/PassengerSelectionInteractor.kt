/*
 * Declares the passenger-selection contract: an observable contact list, loading it, removing a
 * contact, deciding whether selection is needed, and a save-contact flag.
 */
package app.factory3

import com.zennomex.contacts.entity.CmContact
import com.zennomex.contacts.ui.ContactItem
import kotlinx.coroutines.flow.StateFlow

interface PassengerSelectionInteractor {
    fun getPassengerSelectionFlow(): StateFlow<List<ContactItem>>
    suspend fun loadPassengerSelectionDataList()
    suspend fun removePassengerContact(contact: CmContact)
    suspend fun checkNeedPassengerSelection(): Boolean
    fun setNeedSavePassengerContact(needSavePassengerContact: Boolean)
    fun isNeedSavePassengerContact(): Boolean
}
