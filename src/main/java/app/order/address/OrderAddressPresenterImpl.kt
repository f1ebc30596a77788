/*
 * Fills in delivery contact details for the order being prepared each time a view attaches. A
 * missing phone falls back to the user's phone, and a missing contact name falls back to the
 * user's email. The result is written back through the preparing-order interactor.
 */
package app.order.address

import android.os.Bundle
import app.blacklist.UserSettings
import app.contract.OrderAddressView
import app.order.preparing.PreparingOrderInteractor
import app.resids.BasePresenter
import tgf.core.addresses.entity.AddressEntity.AddressDeliveryData

class OrderAddressPresenterImpl(
    private val clientInteractor: UserSettings,
    private val preparingOrderInteractor: PreparingOrderInteractor
) : BasePresenter<OrderAddressView>(), OrderAddressPresenter {

    override fun attachView(view: OrderAddressView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // This runs on every attach, so filled fields are kept and only empty ones are filled
        // again.
        saveDeliveryAddress()

    }

    override fun detachView(view: OrderAddressView) {
        super.detachView(view)
    }

    private fun saveDeliveryAddress() {
        val address = preparingOrderInteractor.preparingOrder.address

        var contactPhoneNumber = address?.deliveryData?.contactPhoneNumber
        // Both null and "" count as missing. If the settings value is also null, "" is stored.
        if (contactPhoneNumber.isNullOrEmpty()) {
            contactPhoneNumber = clientInteractor.phone ?: ""
        }

        var contactName = address?.deliveryData?.contactName
        if (contactName.isNullOrEmpty()) {
            contactName = clientInteractor.email ?: ""
        }

        // Copying the existing delivery data keeps its other fields. Without an address or
        // delivery data, a new object is built from just these two values.
        val deliveryData = address
            ?.deliveryData
            ?.copy(
                contactPhoneNumber = contactPhoneNumber,
                contactName = contactName
            )
            ?: AddressDeliveryData.FACTORY.create(
                contactPhoneNumber = contactPhoneNumber,
                contactName = contactName,
            )

        preparingOrderInteractor.setDeliveryData(deliveryData)
    }

}
