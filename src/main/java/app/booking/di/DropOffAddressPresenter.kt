/*
 * Delivery-details presenter for one drop-off address of the order being prepared, chosen by
 * index. Reads use the address at that index in the preparing order. Writes go back to the same
 * index through the preparing-order presenter, so the base class's copy-and-save edits land on
 * that address. When the index has no address, reads fall back to empty delivery data and no
 * address text.
 */
package app.booking.di

import app.address.format.AddressFormatter
import app.address.source.AddressSource
import app.client2.ProfileSettings
import app.core.resources.ResourceProvider
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.screen2.BottomSheetRouter
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import preparing.PreparingOrderWithChanges

class DropOffAddressPresenter(
    private val resourceUtils: ResourceProvider,
    private val clientInteractor: ProfileSettings,
    router: BottomSheetRouter,
    orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val addressFormatter: AddressFormatter
) : AddressDeliveryPresenter(router, resourceUtils, orderInteractor, preparingOrderInteractor) {

    /**
     * This defaults to the first address; it must be set before attachView, or the first render
     * shows the data at index 0.
     */
    private var dropOffAddressIndex = 0

    private val dropOffAddress: AddressEntity?
        get() = preparingOrderInteractor.order.addresses.getOrNull(dropOffAddressIndex)

    override fun onPreparingOrderChanged(preparingOrder: PreparingOrderWithChanges) {
        // Order changes refresh only the address line; the edited fields keep what the user typed.
        presenterView?.setAddress(dropOffAddress?.toFullString(true))
    }

    override fun showDeliveryData() {
        presenterView?.setAddress(dropOffAddress?.toFullString(true))

        val isOrderPrepared = isOrderPrepared

        val dropOffAddress = dropOffAddress
        val deliveryData = dropOffAddress?.deliveryData
        // Done starts disabled when the stored phone is missing or matches no template.
        presenterView?.setDoneButtonEnabled(isPhoneValid(deliveryData?.phone))
        presenterView?.setPhone(deliveryData?.phone)
        presenterView?.setPersonName(deliveryData?.name)
        // Entrance comes from the address details, not from the delivery data, which matches where
        // saveEntrance writes it.
        presenterView?.setEntrance(dropOffAddress?.details?.entrance)
        presenterView?.setIntercom(deliveryData?.intercom)
        presenterView?.setApartmentNumber(deliveryData?.apartmentNumber)
        presenterView?.setApartmentLevel(deliveryData?.apartmentLevel)
        presenterView?.setComment(deliveryData?.comment)

        // Intercom and apartment fields are shown only for a prepared order, the same case in
        // which Done requires them.
        presenterView?.setIntercomVisible(isOrderPrepared)
        presenterView?.setApartmentLevelVisible(isOrderPrepared)
        presenterView?.setApartmentNumberVisible(isOrderPrepared)
    }

    override fun showTitle() {
        presenterView?.setTitle(resourceUtils.getString(R.string.delivery_receiver))
    }

    override fun openSearchAddress() {
        // The picker opens pre-filled with the current drop-off address, or with none when the
        // index has no address.
        presenterView?.openAddressPicker(
            SearchAddressArgs(
                SearchAddressSourceInfo(),
                dropOffAddress,
                AddressSource.NOT_SPECIFIED,
                AddressKind.DROP_OFF_ADDRESS,
                true
            )
        )
    }

    fun setDropOffAddressIndex(dropOffAddressIndex: Int?) {
        // A null index falls back to the first address.
        this.dropOffAddressIndex = dropOffAddressIndex ?: 0
    }

    override val deliveryData: AddressEntity.AddressDeliveryData
        get() = dropOffAddress?.deliveryData ?: AddressEntity.AddressDeliveryData.create()

    override fun saveEntrance(entrance: String) {
        preparingOrderInteractor.setEntranceForAddress(dropOffAddressIndex, entrance)
    }

    override val entrance: String?
        get() = dropOffAddress?.details?.entrance

    override fun saveDeliveryData(deliveryData: AddressEntity.AddressDeliveryData?) {
        preparingOrderInteractor.setAddressDeliveryData(dropOffAddressIndex, deliveryData)
    }
}
