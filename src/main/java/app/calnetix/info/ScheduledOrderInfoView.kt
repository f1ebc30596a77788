/*
 * A presenter uses this interface to fill in and dismiss the scheduled-order info screen without
 * depending on the fragment itself.
 */
package app.calnetix.info

import app.resids.MvpView
import tgf.core.addresses.entity.AddressEntity

interface ScheduledOrderInfoView : MvpView {
    fun setPrice(text: String)
    fun setTitle(text: String)
    fun setFinalPriceDescriptionVisible(visible: Boolean)
    fun showRouteAddresses(pickUpAddress: AddressEntity, dropOffAddresses: List<AddressEntity>, addressesResourceUtils: app.address2.AddressForm)
    fun close()
}
