/*
 * Holds one support ticket's display data and gives tickets a natural sort order. compareTo checks
 * type first, then status, then last-action time, and stops at the first key that differs.
 * uniqueId reuses ticketId.
 */
package com.zennomex.domain.entity.supporttickets

import com.zennomex.core.util.UniqueIdentifiable

data class SupportTicketEntity(
    val ticketId: String,
    val status: TicketStatus,
    val type: TicketType,
    val name: String,
    val unreadMessagesCount: Int?,
    val lastMessageText: String?,
    val lastActionMs: Long,
    val imageUrl: String?,
    val imageBackgroundColorLight: String?,
    val imageBackgroundColorDark: String?
) : UniqueIdentifiable, Comparable<SupportTicketEntity> {

    override val uniqueId: String get() = ticketId

    // Common tickets before archived ones, open before closed, then the most recent first.
    override fun compareTo(other: SupportTicketEntity): Int = when {
        // Each comparison is computed once for the test and again for the result. The first
        // non-zero key decides the order.
        compareByTicketType(other) != 0 -> compareByTicketType(other)
        compareByTicketStatus(other) != 0 -> compareByTicketStatus(other)
        else -> compareByLastActionMs(other)
    }

    /**
     * The other ticket's rank is compared against this one's, which reverses the order so the
     * higher rank sorts first. For example, this COMMON (1) against other ARCHIVE (0) gives
     * 0.compareTo(1) = -1, so this ticket comes first.
     */
    private fun compareByTicketType(other: SupportTicketEntity) =
        other.type.getComparableTicketTypeValue().compareTo(type.getComparableTicketTypeValue())

    private fun compareByTicketStatus(other: SupportTicketEntity) =
        other.status.getComparableTicketStatusValue().compareTo(status.getComparableTicketStatusValue())

    /**
     * A larger timestamp returns -1, so newer tickets sort first. Equal times return 0, which
     * makes the two tickets tie under compareTo even when other fields differ.
     */
    private fun compareByLastActionMs(other: SupportTicketEntity) = when {
        lastActionMs == other.lastActionMs -> 0
        lastActionMs > other.lastActionMs -> -1
        else -> 1
    }

    /**
     * This when has no else branch, so a new TicketStatus constant needs a rank here before the
     * code compiles.
     */
    private fun TicketStatus.getComparableTicketStatusValue() = when (this) {
        TicketStatus.OPEN -> 1
        TicketStatus.CLOSED -> 0
    }

    private fun TicketType.getComparableTicketTypeValue() = when (this) {
        TicketType.COMMON -> 1
        TicketType.ARCHIVE -> 0
    }
}
