package com.zennomex.converter

import com.zennomex.api.entities.CouponExpireReason
import com.zennomex.converter.base.GsonStringConverter

class CouponExpireReasonConverter : GsonStringConverter() {

    /**
     * Only the read direction works; serialize always throws.
     */
    override fun deserialize(value: Any?): Any? = parseValue(value as String)

    override fun serialize(value: Any?): Any? = formatValue(value as CouponExpireReason)

    /**
     * Anything other than the two known reasons maps to UNKNOWN.
     */
    fun parseValue(value: String): CouponExpireReason = when (value) {
        "available_rides" -> CouponExpireReason.AVAILABLE_RIDES
        "date_end" -> CouponExpireReason.DATE_END
        else -> CouponExpireReason.UNKNOWN
    }

    fun formatValue(value: CouponExpireReason): String = throw UnsupportedOperationException()

    companion object
}
