/*
 * Holds one discount notice: its id, message text, type and the payload that goes with that type.
 */
package com.zennomex.domain.entity

data class DiscountNoticeEntity(
    val id: Int,
    val message: String,
    val type: DiscountNoticeType,
    val payload: DiscountNoticePayload
)
