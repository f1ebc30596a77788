/*
 * Presenter contract that receives row drags and row clicks from a DestinationsView.
 */
package app.calberen

import app.delivery.destinations.DestinationsView
import app.resids.MvpPresenter

interface DestinationPresenter : MvpPresenter<DestinationsView> {
    fun onItemMoved(oldPosition: Int, newPosition: Int)
    fun onItemClicked(position: Int)
}
