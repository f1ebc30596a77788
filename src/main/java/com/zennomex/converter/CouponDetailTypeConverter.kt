/*
 * Parses coupon detail type strings into CouponDetailType for reading only: toRaw calls
 * formatValue, which throws UnsupportedOperationException for every value, so serialising this
 * type through the converter fails.
 */
package com.zennomex.converter

import com.zennomex.api.entities.CouponDetailType
import com.zennomex.core.util.converter.GsonStringConverter

class CouponDetailTypeConverter : GsonStringConverter<CouponDetailType>() {

    override fun fromRaw(value: String): CouponDetailType = parseValue(value)

    override fun toRaw(value: CouponDetailType): String? = formatValue(value)

    /**
     * Strings outside the five listed, matched case-sensitively, become UNKNOWN.
     */
    fun parseValue(value: String): CouponDetailType = when (value) {
        "available_rides" -> CouponDetailType.AVAILABLE_RIDES
        "min_price" -> CouponDetailType.MIN_PRICE
        "discount_value" -> CouponDetailType.DISCOUNT_VALUE
        "payment_method" -> CouponDetailType.PAYMENT_METHOD
        "validity" -> CouponDetailType.VALIDITY
        else -> CouponDetailType.UNKNOWN
    }

    fun formatValue(value: CouponDetailType): String = throw UnsupportedOperationException()

    companion object
}
