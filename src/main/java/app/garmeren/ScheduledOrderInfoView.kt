/*
 * Contract the scheduled order presenter drives: setters take ready-made strings, showRoute gets
 * one pickup plus the drop-offs, and close dismisses.
 */
package app.garmeren

import addressresources.AddressesResourceUtils
import app.core.mvp.MessageDisplay
import tgf.core.addresses.entity.AddressEntity

interface ScheduledOrderInfoView : MessageDisplay {

    fun setTitle(text: String)

    fun setPrice(text: String)

    fun showRoute(
        pickUpAddress: AddressEntity,
        dropOffAddresses: List<AddressEntity>,
        addressesResourceUtils: AddressesResourceUtils
    )

    fun setFinalPriceDescriptionVisible(visible: Boolean)

    fun close()
}
