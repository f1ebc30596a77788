/*
 * Edits the delivery details of one drop-off address in the order being prepared, chosen by an
 * index that defaults to 0. Every read goes through getDropOffAddress on the preparing order, and
 * every write passes the same index to the preparing-order presenter. The index must therefore be
 * set before attachView binds the fields, because a later change is not rebound. An index past the
 * end of the list yields no address: the view gets null values and edits start from a freshly
 * created delivery data object.
 */
package app.address.delivery

import app.address2.AddressFormatter
import app.client2.ProfileSettings
import app.core3.ResourceProvider
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.screen2.BottomSheetRouter
import app.places.OriginType
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import preparing.PreparingOrderWithChanges

/**
 * Destination address delivery data screen presenter.
 *
 * @property resourceUtils resource utils.
 * @property clientInteractor client interactor.
 * @property router destination address delivery screen router.
 * @property preparingOrderInteractor preparing order interactor.
 */
class DropOffAddressPresenter(
    private val resourceUtils: ResourceProvider,
    private val clientInteractor: ProfileSettings,
    router: BottomSheetRouter,
    orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val addressFormatter: AddressFormatter
) : AddressDeliveryPresenter(router, resourceUtils, orderInteractor, preparingOrderInteractor) {

    private var dropOffAddressIndex: Int = 0

    /**
     * Re-reads the address at the stored index instead of using the event's order, and refreshes
     * only the address text.
     */
    override fun onPreparingOrderChanged(preparingOrder: PreparingOrderWithChanges) {
        val view = view ?: return
        val dropoffAddress = getDropOffAddress()
        view.setAddress(dropoffAddress?.getShortText(true))
    }

    override fun bindFields() {
        val view = view ?: return
        val dropoffAddress = getDropOffAddress()
        view.setAddress(dropoffAddress?.getShortText(true))
        val isDeliveryRequired = isDeliveryRequired()
        val deliveryData = getDropOffAddress()?.deliveryData
        view.setDoneEnabled(isValidPhone(deliveryData?.contactPhoneNumber))
        view.setPhone(deliveryData?.contactPhoneNumber)
        view.setPersonName(deliveryData?.contactName)
        view.setEntrance(getDropOffAddress()?.details?.enter)
        view.setIntercom(deliveryData?.intercom)
        view.setApartmentNumber(deliveryData?.apartmentNumber)
        view.setApartmentLevel(deliveryData?.apartmentLevel)
        view.setComment(deliveryData?.comment)
        // The intercom, apartment level and apartment number inputs are shown only when the
        // order's delivery settings require delivery; the visibility of the entrance, phone, name
        // and comment inputs is not touched here.
        view.setIntercomVisible(isDeliveryRequired)
        view.setApartmentLevelVisible(isDeliveryRequired)
        view.setApartmentNumberVisible(isDeliveryRequired)
    }

    override fun bindTitle() {
        val view = view ?: return
        view.setTitle(resourceUtils.getString(R.string.delivery_receiver))
    }

    override fun openSearch() {
        view?.openAddressPicker(
            SearchAddressArgs(
                SearchAddressSourceInfo(),
                getDropOffAddress(),
                OriginType.NOT_SPECIFIED,
                AddressKind.DROP_OFF_ADDRESS,
                true
            )
        )
    }

    /**
     * Entrance lives in the address details (details.enter), not in the delivery data, so it has
     * its own setter keyed by the same index.
     */
    override fun saveEntrance(entrance: String) {
        preparingOrderInteractor.setEntranceForAddress(dropOffAddressIndex, entrance)
    }

    override fun getEntrance(): String? = getDropOffAddress()?.details?.enter

    override fun getDeliveryData(): AddressEntity.AddressDeliveryData {
        // With no address at the index, a fresh default object is returned, so a save then writes
        // the edited field over default values.
        return getDropOffAddress()?.deliveryData ?: AddressEntity.AddressDeliveryData.create()
    }

    override fun saveDeliveryData(deliveryData: AddressEntity.AddressDeliveryData) {
        preparingOrderInteractor.setAddressDeliveryData(dropOffAddressIndex, deliveryData)
    }

    private fun getDropOffAddress(): AddressEntity? {
        return preparingOrderInteractor.preparingOrder.dropOffAddresses.getOrNull(dropOffAddressIndex)
    }

    /**
     * Null falls back to the first drop-off address.
     */
    fun setDropOffAddressIndex(dropOffAddressIndex: Int?) {
        this.dropOffAddressIndex = dropOffAddressIndex ?: 0
    }
}
