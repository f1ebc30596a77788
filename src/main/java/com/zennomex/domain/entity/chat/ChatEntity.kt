/*
 * Holds a chat's messages, its status and an optional support ticket.
 */
package com.zennomex.domain.entity.chat

import com.zennomex.domain.entity.supporttickets.SupportTicketEntity

data class ChatEntity(
        val chatMessages: List<ChatMessageEntity>,
        val status: ChatStatus,
        val ticket: SupportTicketEntity? = null
)
