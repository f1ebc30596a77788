/*
 * Turns a notice type plus its raw payload data into a typed payload: coupon notices carry their
 * code, and every other type becomes Unknown.
 */
package com.zennomex.domain.entity

import com.zennomex.api.entities.DiscountNoticePayloadDataDto
import com.zennomex.core.exception.MappingException

sealed class DiscountNoticePayload {
    data class CouponPayload(val couponCode: String) : DiscountNoticePayload()
    object Unknown : DiscountNoticePayload()

    companion object {

        @Throws(MappingException::class)
        fun getPayloadByType(
            type: DiscountNoticeType,
            payload: DiscountNoticePayloadDataDto
        ): DiscountNoticePayload {
            // Only COUPON reads the DTO; a null couponCode throws MappingException instead of
            // building a coupon payload without a code.
            return when (type) {
                DiscountNoticeType.COUPON -> CouponPayload(
                    payload.couponCode
                        ?: throw MappingException("Required field ${DiscountNoticePayloadDataDto::couponCode} is null")
                )
                else -> Unknown
            }
        }
    }
}
