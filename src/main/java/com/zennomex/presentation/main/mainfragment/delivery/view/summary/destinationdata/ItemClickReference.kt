/*
 * Wraps the presenter as an (Int) -> Unit callback that passes each clicked position to
 * onItemClicked unchanged.
 */
package com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata

import app.destination.DestinationDataPresenter as DestinationPresenter

internal class ItemClickReference(private val presenter: DestinationPresenter) : (Int) -> Unit {
    override fun invoke(curPosition: Int) = invokeItemClick(curPosition)

    fun invokeItemClick(curPosition: Int) {
        presenter.onItemClicked(curPosition)
    }
}
