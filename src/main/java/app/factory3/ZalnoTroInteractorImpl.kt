/*
 * Builds and publishes the list of passengers a user can choose for an order, and decides when to
 * offer that choice. Loading fetches friend contacts, adds a self row and an add-contact row, and
 * emits the result to a state flow; removing a contact reloads the list. The selection check
 * compares the last known location with the pick-up point of a near-term draft order.
 */
package app.factory3

import android.location.Location
import app.order.preparing.PreparingOrderInteractor
import app.order2.OrderAddresses
import app.phone.PhoneFormatter
import app.blacklist.UserSettings
import app.core3.ResourceProvider
import contacts.ContactsInteractor
import com.zennomex.R
import com.zennomex.contacts.entity.CmContact
import com.zennomex.contacts.ui.ContactItem
import com.zennomex.contacts.ui.ContactItem.AddContactItem
import com.zennomex.contacts.ui.ContactItem.ContactRowItem
import geo.GeoUtils
import gps.GpsLocationRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft

class PassengerSelectionInteractorImpl(
    private val gpsLocationRepository: GpsLocationRepository,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val clientInteractor: UserSettings,
    private val contactsInteractor: ContactsInteractor,
    private val resourceUtils: ResourceProvider
) : PassengerSelectionInteractor {

    companion object {
        private val ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1)
    }

    private val passengerSelectionFlow = MutableStateFlow<List<ContactItem>>(emptyList())

    /**
     * Volatile, so a write on one thread is seen by readers on other threads without locking.
     */
    @Volatile
    private var needSavePassengerContact = true

    override suspend fun loadPassengerSelectionDataList() {
        val items = contactsInteractor.loadFriendContacts()
        emitDataList(buildPassengerSelectionList(items))
    }

    override suspend fun checkNeedPassengerSelection(): Boolean =
        isOrderFarFromLocation(gpsLocationRepository.getLocation(), preparingOrderInteractor.preparingOrder)

    /**
     * Removal must finish before the reload so that the emitted list no longer contains the
     * contact.
     */
    override suspend fun removePassengerContact(contact: CmContact) {
        contactsInteractor.removeContact(contact)
        loadPassengerSelectionDataList()
    }

    override fun setNeedSavePassengerContact(needSavePassengerContact: Boolean) {
        this.needSavePassengerContact = needSavePassengerContact
    }

    override fun isNeedSavePassengerContact(): Boolean = needSavePassengerContact

    /**
     * Any missing precondition returns false: no location, an order that is not a draft, a date
     * that is not NearOrderTime, a passenger already set, or a pick-up address with no location.
     */
    private fun isOrderFarFromLocation(currentLocation: Location?, currentOrder: OrderAddresses?): Boolean {
        val theCurrentLocation = currentLocation ?: return false
        val draftOrder = currentOrder as? OrderDraft ?: return false
        if (draftOrder.date !is NearOrderTime) return false
        if (draftOrder.passenger != null) return false
        val pickUpAddressLocation = draftOrder.pickUpAddress?.location ?: return false

        val distance = GeoUtils.distanceMeters(
            theCurrentLocation.latitude,
            theCurrentLocation.longitude,
            pickUpAddressLocation.latitude,
            pickUpAddressLocation.longitude
        )

        // Distance is in meters; a pick-up 1000 m or more away counts as far, so 999.9 m gives
        // false and 1000 m gives true.
        return distance >= 1000f
    }

    /**
     * Order is the self row, then the add-contact row, then friends; with a phone and two friends
     * the list has four items, and without a phone it has three.
     */
    private fun buildPassengerSelectionList(friendList: List<CmContact>): List<ContactItem> =
        buildList<ContactItem> {

            // The self row is added only when the client phone is non-null and non-empty; its
            // email and avatar may be null.
            val clientPhone = clientInteractor.getPhone()
            if (!clientPhone.isNullOrEmpty()) {
                val clientAvatar = clientInteractor.getAvatar()
                add(
                    ContactRowItem(
                        contact = CmContact(clientPhone, clientInteractor.getEmail()),
                        avatarUrl = clientAvatar?.url,
                        avatarKey = clientAvatar?.cacheKey,
                        fullName = resourceUtils.getString(R.string.taxi_friend_passenger_selection_i_will_ride),
                        description = null,
                        isShowUnlinkIcon = false,
                        isShowClientIcon = true
                    )
                )
            }

            add(AddContactItem(resourceUtils.getString(R.string.taxi_friend_passenger_selection_friend_will_ride)))

            addAll(friendList.map { it.toPassengerItem() })
        }

    private fun CmContact.toPassengerItem(): ContactItem =
        ContactRowItem.create(
            this,
            null,
            name,
            PhoneFormatter.formatPhone(phone),
            true,
            false
        )

    /**
     * A StateFlow skips a value equal to its current one, so reloading an unchanged list does not
     * notify collectors.
     */
    private suspend fun emitDataList(dataList: List<ContactItem>) {
        passengerSelectionFlow.emit(dataList)
    }

    override fun getPassengerSelectionFlow(): StateFlow<List<ContactItem>> = passengerSelectionFlow
}
