/*
 * Reads coupon expiry reasons one way: "available_rides" and "date_end" parse to their constants
 * and anything else to UNKNOWN, while toRaw goes through formatValue, which always throws
 * UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.api.entities.CouponExpireReason
import com.zennomex.core.util.converter.GsonStringConverter

class CouponExpireReasonConverter : GsonStringConverter<CouponExpireReason>() {

    override fun fromRaw(value: String): CouponExpireReason = parseValue(value)

    override fun toRaw(value: CouponExpireReason): String? = formatValue(value)

    fun parseValue(value: String): CouponExpireReason = when (value) {
        "available_rides" -> CouponExpireReason.AVAILABLE_RIDES
        "date_end" -> CouponExpireReason.DATE_END
        else -> CouponExpireReason.UNKNOWN
    }

    fun formatValue(value: CouponExpireReason): String = throw UnsupportedOperationException()

    companion object
}
