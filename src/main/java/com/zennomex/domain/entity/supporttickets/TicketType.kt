/*
 * Lists the two groups a ticket can belong to.
 */
package com.zennomex.domain.entity.supporttickets

enum class TicketType {
    COMMON,
    ARCHIVE
}
