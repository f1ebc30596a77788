/*
 * Passenger chooser contract: a state flow of contact items, a save flag, and suspend calls to
 * reload, remove and check.
 */
package zalnotro

import com.zennomex.contacts.entity.CmContact
import com.zennomex.contacts.ui.ContactItem
import kotlinx.coroutines.flow.StateFlow

interface PassengerSelectionInteractor {

    val passengerSelectionDataList: StateFlow<List<ContactItem>>
    var needSavePassengerContact: Boolean

    suspend fun removePassengerContact(contact: CmContact)

    suspend fun loadPassengerSelectionDataList()

    suspend fun checkNeedPassengerSelection(): Boolean
}
