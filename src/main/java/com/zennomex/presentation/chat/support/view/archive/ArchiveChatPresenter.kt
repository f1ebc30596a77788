package com.zennomex.presentation.chat.support.view.archive

import com.zennomex.domain.entity.supporttickets.SupportTicketEntity
import com.zennomex.domain.entity.supporttickets.TicketType
import com.zennomex.presentation.supporttickets.view.SupportTicketsFragment

/** The archived support chats: the user's tickets of the archive type. */
class ArchiveChatPresenter : SupportTicketsFragment() {

    override fun shows(ticket: SupportTicketEntity): Boolean = ticket.type == TicketType.ARCHIVE

    object Factory {
        fun create() = ArchiveChatPresenter()
    }
}
