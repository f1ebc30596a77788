/*
 * Builds the pick-up address bubble from two independently updated pieces: the nearest driver's
 * formatted arrival time and the formatted address. Each update rewrites one field of the mutable
 * holder, then republishes both together on bubbleFlow from a main-thread coroutine. A field that
 * has not been set yet stays null in the published bubble.
 */
package app.coupon.factory

import app.addresses.AddressesUtils
import app.addressformat.AddressFormatter
import app.core3.ResourceProvider
import com.zennomex.R
import com.zennomex.presentation.main.map.mapdata.AddressBubbleInfo
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import tgf.core.addresses.entity.AddressEntity

internal class PickUpAddressBubbleController @Inject constructor(
    private val resourceUtils: ResourceProvider,
    private val addressesUtils: AddressesUtils,
) {

    private val scope = MainScope()

    private val bubbleInfo = AddressInfoHolder()

    /**
     * Null until the first duration or address update arrives.
     */
    private val mutableBubbleFlow = MutableStateFlow<AddressBubbleInfo?>(null)

    val bubbleFlow: StateFlow<AddressBubbleInfo?>
        get() = mutableBubbleFlow

    /**
     * Null minutes give null text, which clears the arrival part of the bubble; otherwise the
     * plural form is chosen by the minute count.
     */
    private fun formatArrivalText(durationMinutes: Int?): String? {
        return durationMinutes?.let {
            resourceUtils.getQuantityString(R.plurals.order_car_arrival_plural, durationMinutes)
        }
    }

    private fun publishPreliminaryBubble() {
        // The holder is read when the coroutine runs, not when it is launched, so two quick
        // updates can both publish the newer pair.
        scope.launch {
            mutableBubbleFlow.emit(AddressBubbleInfo(bubbleInfo.nearestDriverDuration, bubbleInfo.addressName))
        }
    }

    fun onDurationChanged(durationMinutes: Int?) {
        bubbleInfo.nearestDriverDuration = formatArrivalText(durationMinutes)
        publishPreliminaryBubble()
    }

    fun onAddressChanged(address: AddressEntity) {
        bubbleInfo.addressName = AddressFormatter.formatAddress(address, addressesUtils)
        publishPreliminaryBubble()
    }

    private class AddressInfoHolder(
        var nearestDriverDuration: String? = null,
        var addressName: String? = null,
    )
}
