/*
 * Presenter that, each time its view attaches, rewrites the preparing order's delivery data so
 * that neither comment nor entrance is left null. It reads the address from
 * preparingOrderInteractor, takes a missing comment from clientInteractor.getEmail(), and stores
 * the result back through setDeliveryData.
 */
package app.address.delivery

import android.os.Bundle
import app.client2.ProfileSettings
import app.core.mvp.BasePresenter
import app.order.preparing.PreparingOrderPresenter
import app.ordercancel.router.OrderCancelRouter
import tgf.core.addresses.entity.AddressEntity

class DeliveryAddressPresenter(
    private val clientInteractor: ProfileSettings,
    private val preparingOrderInteractor: PreparingOrderPresenter,
) : BasePresenter<OrderCancelRouter>(), DeliveryAddressView {

    override fun attachView(view: OrderCancelRouter, savedState: Bundle?) {
        super.attachView(view, savedState)
        updateDeliveryAddress()
    }

    override fun detachView(view: OrderCancelRouter) {
        super.detachView(view)
    }

    private fun updateDeliveryAddress() {
        // fills empty delivery fields from the client's profile
        val address: AddressEntity? = preparingOrderInteractor.preparingOrder.address
        val deliveryData = address?.deliveryData
        // A null comment and an empty one both take the profile email, or an empty string when
        // getEmail() returns null.
        val comment = if (deliveryData?.comment.isNullOrEmpty()) clientInteractor.getEmail() ?: "" else deliveryData?.comment
        val entrance = if (deliveryData?.entrance.isNullOrEmpty()) "" else deliveryData?.entrance
        // With no address or no delivery data there is nothing to copy, so a new object is created
        // from the two values.
        val newDeliveryData = deliveryData?.copy(comment = comment, entrance = entrance)
            ?: AddressEntity.AddressDeliveryData.create(comment, entrance)

        preparingOrderInteractor.setDeliveryData(newDeliveryData)
    }

}
