/*
 * Possible states of a chat: OPEN, CLOSED or PENDING_CSAT.
 */
package com.zennomex.domain.entity.chat

enum class ChatStatus {
    OPEN,
    CLOSED,
    PENDING_CSAT
}
