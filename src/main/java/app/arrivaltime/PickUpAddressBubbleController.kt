package app.arrivaltime

import address3.AddressUtils
import addressresources.AddressesResourceUtils
import app.core.resources.ResourceProvider
import com.zennomex.R
import com.zennomex.presentation.main.map.mapdata.AddressBubbleInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import tgf.core.addresses.entity.AddressEntity

/**
 * Builds the pick-up bubble from two pieces of text, the nearest driver's arrival time and the
 * address street. Each change updates one text and emits a new bubble holding both on a
 * main-thread coroutine. The flow starts as null, and either field stays null until its first
 * update.
 */
class PickUpAddressBubbleController(
    private val resourceUtils: ResourceProvider,
    private val addressesUtils: AddressesResourceUtils
) {

    private val scope = MainScope()
    private val bubbleTexts = BubbleTexts()
    private val bubbleInfoFlow = MutableStateFlow<AddressBubbleInfo?>(null)

    fun observeBubbleInfo(): SharedFlow<AddressBubbleInfo?> = bubbleInfoFlow

    /**
     * A null duration clears the title, while the street subtitle is kept.
     */
    fun onNearestDriverDurationChanged(
        durationMinutes: Int?,
    ) {
        bubbleTexts.nearestDriverDuration = buildDurationText(durationMinutes)
        emitBubbleInfo()
    }

    fun onAddressChanged(address: AddressEntity) {
        bubbleTexts.addressName = AddressUtils.getDisplayStreet(address, addressesUtils)
        emitBubbleInfo()
    }

    private fun buildDurationText(durationMinutes: Int?): String? {
        if (durationMinutes == null) return null

        // The plural resource picks its form from the minute count, so 1 and 5 minutes can use
        // different wording.
        return resourceUtils.getPluralString(
            R.plurals.order_car_arrival_plural,
            durationMinutes.toInt()
        )
    }

    private fun emitBubbleInfo() {
        // The coroutine reads the texts when it runs, not when it is launched, so a quick second
        // change can make both launches emit the same values.
        scope.launch {
            bubbleInfoFlow.emit(
                AddressBubbleInfo(
                    title = bubbleTexts.nearestDriverDuration,
                    subtitle = bubbleTexts.addressName
                )
            )
        }
    }

    private class BubbleTexts {
        var nearestDriverDuration: String? = null
        var addressName: String? = null
    }
}
