/*
 * Lists the two states a ticket can be in.
 */
package com.zennomex.domain.entity.supporttickets

enum class TicketStatus {
    OPEN,
    CLOSED
}
