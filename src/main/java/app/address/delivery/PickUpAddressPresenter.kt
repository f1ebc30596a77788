/*
 * Edits the delivery details of the order's single pick-up address, with no index involved. Fields
 * are read from the preparing order's pickUpAddress and written back through setEntrance and
 * setDeliveryData. The screen shows the sender title and opens the picker for the pick-up address
 * kind. When no pick-up address exists, the view receives null values and edits start from a
 * freshly created delivery data object.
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
 * Pick up address delivery data screen presenter.
 *
 * @property resourceUtils resource utils.
 * @property clientInteractor client interactor.
 * @property router pick up address delivery screen router.
 * @property preparingOrderInteractor preparing order interactor.
 * @property addressFormatter address formatter.
 */
class PickUpAddressPresenter(
    private val resourceUtils: ResourceProvider,
    private val clientInteractor: ProfileSettings,
    orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val addressFormatter: AddressFormatter,
    router: BottomSheetRouter
) : AddressDeliveryPresenter(router, resourceUtils, orderInteractor, preparingOrderInteractor) {
    /**
     * Takes the address from the event's order rather than from preparingOrderInteractor, and
     * updates only the address text, leaving the edited fields as they are.
     */
    override fun onPreparingOrderChanged(preparingOrder: PreparingOrderWithChanges) {
        val view = view ?: return
        view.setAddress(preparingOrder.order.pickUpAddress?.getShortText(true))
    }

    override fun bindFields() {
        val view = view ?: return
        view.setAddress(getPickUpAddress()?.getShortText(true))
        // Whether delivery is required decides if intercom, apartment level and apartment number
        // are shown; Done starts enabled only when a stored phone passes validation.
        val isDeliveryRequired = isDeliveryRequired()
        val deliveryData = getPickUpAddress()?.deliveryData
        view.setDoneEnabled(isValidPhone(deliveryData?.contactPhoneNumber))
        view.setPhone(deliveryData?.contactPhoneNumber)
        view.setPersonName(deliveryData?.contactName)
        view.setEntrance(getPickUpAddress()?.details?.enter)
        view.setIntercom(deliveryData?.intercom)
        view.setApartmentNumber(deliveryData?.apartmentNumber)
        view.setApartmentLevel(deliveryData?.apartmentLevel)
        view.setComment(deliveryData?.comment)
        view.setIntercomVisible(isDeliveryRequired)
        view.setApartmentLevelVisible(isDeliveryRequired)
        view.setApartmentNumberVisible(isDeliveryRequired)
    }

    override fun bindTitle() {
        val view = view ?: return
        view.setTitle(resourceUtils.getString(R.string.delivery_sender))
    }

    /**
     * Starts the picker from the current pick-up address, which may be null.
     */
    override fun openSearch() {
        view?.openAddressPicker(
            SearchAddressArgs(
                SearchAddressSourceInfo(),
                getPickUpAddress(),
                OriginType.NOT_SPECIFIED,
                AddressKind.PICK_UP_ADDRESS,
                true
            )
        )
    }

    override fun saveEntrance(entrance: String) {
        // Entrance is stored in the address details, apart from the delivery data, which matches
        // getEntrance reading details.enter.
        preparingOrderInteractor.setEntrance(entrance)
    }

    override fun getEntrance(): String? = getPickUpAddress()?.details?.enter

    override fun getDeliveryData(): AddressEntity.AddressDeliveryData {
        // The default object is used when there is no pick-up address, so the field handlers
        // always have something to copy from.
        return getPickUpAddress()?.deliveryData ?: AddressEntity.AddressDeliveryData.create()
    }

    override fun saveDeliveryData(deliveryData: AddressEntity.AddressDeliveryData) {
        preparingOrderInteractor.setDeliveryData(deliveryData)
    }

    private fun getPickUpAddress(): AddressEntity? {
        return preparingOrderInteractor.preparingOrder.pickUpAddress
    }
}
