/*
 * Contract for a presenter of the delivery-points view: handles reordering entries and taps on
 * them.
 */
package app.destination

import app.core.mvp.Presenter
import app.delivery3.DeliveryPointsView

interface DestinationDataPresenter : Presenter<DeliveryPointsView> {
    fun onItemMoved(oldPosition: Int, newPosition: Int)
    fun onItemClicked(position: Int)
}
