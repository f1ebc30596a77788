/*
 * Contract for a destinations screen: it fades to an alpha, sets its destination list and moves
 * one row.
 */
package app.delivery.destinations

import app.calberen.DestinationDataViewModel as DestinationData
import app.resids.MvpView

interface DestinationsView : MvpView {
    fun animateAlpha(alpha: Int, duration: Long)

    fun setData(data: List<DestinationData>)

    fun moveItem(oldPosition: Int, newPosition: Int)
}
