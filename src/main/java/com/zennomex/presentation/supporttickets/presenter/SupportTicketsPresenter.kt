/*
 * Turns each attach into one showTickets call: a page of tickets on success, or an empty list on
 * any failure. If presenterView is null when the result arrives, the result is dropped.
 */
package com.zennomex.presentation.supporttickets.presenter

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.mvp.MessageDisplay
import com.zennomex.data.repository.SupportTicketsRepository
import com.zennomex.domain.entity.supporttickets.SupportTicketEntity
import kotlinx.coroutines.launch

interface SupportTicketsView : MessageDisplay {
    fun showTickets(tickets: List<SupportTicketEntity>)
}

/** Loads the first page of the user's tickets each time its view attaches. */
class SupportTicketsPresenter(
    private val repository: SupportTicketsRepository
) : BasePresenter<SupportTicketsView>() {

    override fun attachView(view: SupportTicketsView, savedState: Bundle?) {
        super.attachView(view, savedState)
        launch {
            // An empty lastId asks for the first page, and PAGE_SIZE passes 20 as the limit.
            runCatching { repository.getTickets("", PAGE_SIZE) }
                .onSuccess { presenterView?.showTickets(it) }
                .onFailure { presenterView?.showTickets(emptyList()) }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
