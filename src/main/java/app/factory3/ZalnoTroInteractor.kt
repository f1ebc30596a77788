package app.factory3

import com.zennomex.contacts.entity.CmContact
import com.zennomex.contacts.ui.ContactItem
import kotlinx.coroutines.flow.StateFlow

interface ZalnoTroInteractor {
    fun getZalnoTroFlow(): StateFlow<List<ContactItem>>
    suspend fun loadZalnoTroDataList()
    suspend fun removePassengerContact(contact: CmContact)
    /**
     * Returns true when the user should be asked who will ride.
     */
    suspend fun checkNeedZalnoTro(): Boolean
    fun setNeedSavePassengerContact(needSavePassengerContact: Boolean)
    fun isNeedSavePassengerContact(): Boolean
}
