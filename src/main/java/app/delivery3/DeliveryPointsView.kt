/*
 * Screen contract for delivery points: set the list, move one entry, animate alpha, and show
 * messages.
 */
package app.delivery3

import app.core.mvp.MessageDisplay
import app.destination.DestinationDataViewModel

interface DeliveryPointsView : MessageDisplay {
    fun setData(data: List<DestinationDataViewModel>)

    fun moveItem(oldPosition: Int, newPosition: Int)

    fun animateAlpha(alpha: Int, duration: Long)
}
