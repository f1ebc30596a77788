package com.zennomex.converter

import com.zennomex.api.entities.CouponDetailType
import com.zennomex.converter.base.GsonStringConverter

class CouponDetailTypeConverter : GsonStringConverter() {

    /**
     * Only the read direction works; serialize always throws through formatValue.
     */
    override fun deserialize(value: Any?): Any? = parseValue(value as String)

    override fun serialize(value: Any?): Any? = formatValue(value as CouponDetailType)

    /**
     * Unrecognised detail types become UNKNOWN, so new server values do not break parsing.
     */
    fun parseValue(value: String): CouponDetailType = when (value) {
        "available_rides" -> CouponDetailType.AVAILABLE_RIDES
        "min_price" -> CouponDetailType.MIN_PRICE
        "discount_value" -> CouponDetailType.DISCOUNT_VALUE
        "payment_method" -> CouponDetailType.PAYMENT_METHOD
        "validity" -> CouponDetailType.VALIDITY
        else -> CouponDetailType.UNKNOWN
    }

    /**
     * Writing is unsupported, so this type must never be serialized.
     */
    fun formatValue(value: CouponDetailType): String = throw UnsupportedOperationException()

    companion object
}
