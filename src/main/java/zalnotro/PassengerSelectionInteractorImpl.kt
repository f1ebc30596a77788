/*
 * Builds the list used to choose who rides and decides when that choice should be offered.
 * loadPassengerSelectionDataList reads the saved contacts and builds the list. It holds the
 * current client first when an email is known, then an "add friend" entry, then each saved
 * contact. The list is emitted to the state flow. removePassengerContact deletes a contact and
 * reloads, so the flow always reflects the latest contacts. checkNeedPassengerSelection returns
 * true only for a draft order for the nearest time with no passenger yet, whose pickup point is at
 * least 1000 m from the last known location.
 */
package zalnotro

import android.location.Location
import app.client2.ProfileSettings
import app.core.resources.ResourceProvider
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import app.phone2.PhoneFormatter.formatPhone
import com.zennomex.R
import com.zennomex.contacts.entity.CmContact
import com.zennomex.contacts.ui.ContactItem
import contacts.ContactsInteractor
import geo.GeoUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import location4.LocationRepository
import order.changes.OrderInfo
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft

class PassengerSelectionInteractorImpl(
    private val gpsLocationRepository: LocationRepository,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val clientInteractor: ProfileSettings,
    private val contactsInteractor: ContactsInteractor,
    private val resourceUtils: ResourceProvider
) : PassengerSelectionInteractor {

    /**
     * Starts empty, and each load replaces the whole list. As a StateFlow, it skips an emission
     * equal to its current value.
     */
    override val passengerSelectionDataList: MutableStateFlow<List<ContactItem>> =
        MutableStateFlow(mutableListOf())

    /**
     * Volatile makes a write from one thread visible to reads on other threads.
     */
    @Volatile
    override var needSavePassengerContact: Boolean = true

    override suspend fun removePassengerContact(contact: CmContact) {
        contactsInteractor.removeContact(contact)
        // The list is rebuilt after removal, so collectors stop seeing the deleted contact.
        loadPassengerSelectionDataList()
    }

    override suspend fun loadPassengerSelectionDataList() {
        val dataList = buildDataList(contactsInteractor.getContacts())
        emitDataList(dataList)
    }

    override suspend fun checkNeedPassengerSelection(): Boolean {
        // Выбор пассажира нужен, если заказ на ближайшее время и расстояние до точки подачи >= 1км
        // если пассажир уже был выбран, то больше показывать не нужно
        val currentLocation = gpsLocationRepository.getLastKnownLocation()
        return isOrderLocationFar(currentLocation, preparingOrderInteractor.preparingOrder)
    }

    private fun buildDataList(friendContacts: List<CmContact>): List<ContactItem> {
        val dataList = mutableListOf<ContactItem>()
        //добавляем себя
        val email = clientInteractor.email
        // The self entry appears only with a non-empty email. It is built from the email and
        // token, cannot be removed and is marked as the current client.
        if (!email.isNullOrEmpty()) {
            val currentPhoto = clientInteractor.photo
            dataList.add(
                ContactItem.RealContactItem(
                    contact = CmContact(email, clientInteractor.token),
                    photoUri = currentPhoto?.url,
                    photoCacheKey = currentPhoto?.cacheKey,
                    title = resourceUtils.getString2(R.string.taxi_friend_passenger_selection_i_will_ride),
                    subtitle = null,
                    isRemovable = false,
                    isCurrentClient = true
                )
            )
        }

        // Добавить нового друга
        dataList.add(
            ContactItem.AddingContactItem(
                title = resourceUtils.getString2(R.string.taxi_friend_passenger_selection_friend_will_ride)
            )
        )

        // Добавляем друзей
        dataList.addAll(friendContacts.map { it.toPassengerItem() })
        return dataList
    }

    /**
     * Every missing piece of data leads to false, so selection is offered only when all checks can
     * actually run.
     */
    private fun isOrderLocationFar(
        currentLocation: Location?,
        currentOrder: OrderInfo?
    ): Boolean =
        if (currentLocation == null) {
            // Проверку нельзя провести из-за отсутствия локации
            false
        } else if (currentOrder !is OrderDraft) {
            // Нет черновика заказа
            false
        } else if (currentOrder.date !is NearOrderTime) {
            // Заказ не на ближайшее время
            false
        } else {
            // A passenger already set on the draft means the choice was made, so it is not offered
            // again.
            if (currentOrder.passengerData != null) {
                // Пассажир уже выбран
                false
            } else {
                val addressEntity = currentOrder.primaryAddress
                val latLng = addressEntity?.latLng
                if (latLng == null) {
                    // Нет координат адреса подачи
                    false
                } else {
                    // Straight-line distance in meters from the device to the pickup point.
                    val distance = GeoUtils.distanceMeters(
                        currentLocation.latitude,
                        currentLocation.longitude,
                        latLng.latitude,
                        latLng.longitude
                    )

                    val veryFar = 1000f
                    // Example: a pickup 1000 m away gives true, while one 999 m away gives false.
                    distance >= veryFar
                }
            }
        }

    /**
     * Friend items have no photo, show the formatted phone and can be removed, unlike the self
     * entry.
     */
    private fun CmContact.toPassengerItem(): ContactItem =
        ContactItem.RealContactItem.create(
            contact = this,
            photoUri = null,
            name = name,
            formattedPhone = formatPhone(phone),
            isRemovable = true,
            isCurrentClient = false
        )

    private suspend fun emitDataList(dataList: List<ContactItem>) {
        passengerSelectionDataList.emit(dataList)
    }

    private companion object {
        private val ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1)
    }
}
