/*
 * Backs the delivery-details screen for the sender side of the order being prepared, reading and
 * writing the pick-up address held by the preparing-order presenter. Edits go straight to that
 * presenter through setDeliveryData and setEntrance. Views are refilled from currentAddress(), so
 * each refresh shows its latest state. Navigation, resources and order access are handed to the
 * base AddressDeliveryPresenter.
 */
package app.booking.di

import app.address.domain.AddressSource2
import app.address.formatter.AddressFormatter
import app.client2.ProfileSettings
import app.core.resources.ResourceProvider
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.screen2.BottomSheetRouter
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import preparing.PreparingOrderWithChanges
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

class DeliveryAddressPresenter(
    private val resourceUtils: ResourceProvider,
    private val clientInteractor: ProfileSettings,
    orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val addressFormatter: AddressFormatter,
    router: BottomSheetRouter
) : AddressDeliveryPresenter(
        router,
        resourceUtils,
        orderInteractor,
        preparingOrderInteractor
    ) {

    /**
     * Read on every call rather than cached, so it is null whenever no pick-up address is set yet,
     * and every caller must handle that.
     */
    private fun currentAddress() = preparingOrderInteractor.preparingOrder.pickUpAddress

    override fun saveDeliveryData(deliveryData: AddressEntity.AddressDeliveryData?) {
        preparingOrderInteractor.setDeliveryData(deliveryData)
    }

    override fun saveEntrance(entrance: String) {
        preparingOrderInteractor.setEntrance(entrance)
    }

    /**
     * Takes the address from the order passed in, not from currentAddress(), so the shown text
     * follows that snapshot.
     */
    override fun showPreparingOrder(preparingOrder: PreparingOrderWithChanges) {
        presenterView?.setAddress(preparingOrder.order.pickUpAddress?.getFullAddress(true))
    }

    // Falls back to delivery data with all default values when no address is selected
    override fun getDeliveryData(): AddressEntity.AddressDeliveryData =
        currentAddress()?.deliveryData ?: AddressEntity.AddressDeliveryData.create()

    /**
     * Entrance is stored in the address details, not in deliveryData, which is why it has its own
     * saver and getter.
     */
    override fun getEntrance(): String? = currentAddress()?.details?.entrance

    override fun showTitle() {
        presenterView?.setTitle(resourceUtils.getString2(R.string.delivery_sender))
    }

    override fun showDeliveryData() {
        presenterView?.setAddress(currentAddress()?.getFullAddress(true))
        // The base class's isOrderPrepared() shows or hides the intercom, apartment number and
        // apartment level fields together.
        val isShowingVisibleFields = isOrderPrepared()
        val data = currentAddress()?.deliveryData
        // With no address the phone is null, and the button state depends on how isPhoneValid
        // treats null.
        presenterView?.setDoneButtonEnabled(isPhoneValid(data?.phone))
        presenterView?.setPhone(data?.phone)
        presenterView?.setPersonName(data?.personName)
        presenterView?.setEntrance(getEntrance())
        presenterView?.setIntercom(data?.intercom)
        presenterView?.setApartmentNumber(data?.apartmentNumber)
        presenterView?.setApartmentLevel(data?.apartmentLevel)
        presenterView?.setComment(data?.comment)
        presenterView?.setIntercomVisible(isShowingVisibleFields)
        presenterView?.setApartmentLevelVisible(isShowingVisibleFields)
        presenterView?.setApartmentNumberVisible(isShowingVisibleFields)
    }

    /**
     * The picker starts from the current pick-up address and is tagged as a pick-up address
     * search.
     */
    override fun openSearchAddress() {
        presenterView?.openAddressPicker(
            SearchAddressArgs(
                SearchAddressSourceInfo(),
                currentAddress(),
                AddressSource2.NOT_SPECIFIED,
                AddressKind.PICK_UP_ADDRESS,
                true
            )
        )
    }

}
