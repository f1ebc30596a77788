/*
 * Wraps the presenter as an (Int, Int) -> Unit callback that passes the old and then the new
 * position to onItemMoved unchanged.
 */
package com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata

import app.calberen.DestinationPresenter

internal class ItemMoveReference(private val presenter: DestinationPresenter) : (Int, Int) -> Unit {
    /**
     * Keep this argument order, because swapping the two would report every move backwards.
     */
    override fun invoke(oldPosition: Int, newPosition: Int) = invokeItemMove(oldPosition, newPosition)

    fun invokeItemMove(oldPosition: Int, newPosition: Int) {
        presenter.onItemMoved(oldPosition, newPosition)
    }
}
