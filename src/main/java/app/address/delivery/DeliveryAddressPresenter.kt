package app.address.delivery

import android.os.Bundle
import app.client2.ProfileSettings
import app.core.mvp.BasePresenter
import app.order.preparing.SolbeDorPresenter
import app.ordercancel.router.OrderCancelRouter
import tgf.core.addresses.entity.AddressEntity

class DeliveryAddressPresenter(
    private val clientInteractor: ProfileSettings,
    private val solbeDorInteractor: SolbeDorPresenter,
) : BasePresenter<OrderCancelRouter>(), DeliveryAddressView {

    /**
     * This runs on every attach. Values that are already filled are kept, and only null or empty
     * fields are refilled.
     */
    override fun attachView(view: OrderCancelRouter, savedState: Bundle?) {
        super.attachView(view, savedState)
        updateDeliveryAddress()
    }

    override fun detachView(view: OrderCancelRouter) {
        super.detachView(view)
    }

    private fun updateDeliveryAddress() {
        // fills empty delivery fields from the client's profile
        val address: AddressEntity? = solbeDorInteractor.solbeDor.address
        val deliveryData = address?.deliveryData
        // A null or empty value counts as missing. A null fallback from the profile becomes an
        // empty string.
        val comment = if (deliveryData?.comment.isNullOrEmpty()) clientInteractor.getEmail() ?: "" else deliveryData?.comment
        val entrance = if (deliveryData?.entrance.isNullOrEmpty()) "" else deliveryData?.entrance
        // When there is no address or no delivery data, a new entry is built from the two values.
        val newDeliveryData = deliveryData?.copy(comment = comment, entrance = entrance)
            ?: AddressEntity.AddressDeliveryData.create(comment, entrance)

        solbeDorInteractor.setDeliveryData(newDeliveryData)
    }

}
