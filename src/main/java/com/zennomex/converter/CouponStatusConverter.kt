package com.zennomex.converter

import com.zennomex.api.entities.CouponStatus
import com.zennomex.converter.base.GsonStringConverter

class CouponStatusConverter : GsonStringConverter() {

    /**
     * Only the read direction works; serialize always throws.
     */
    override fun deserialize(value: Any?): Any? = parseValue(value as String)

    override fun serialize(value: Any?): Any? = formatValue(value as CouponStatus)

    /**
     * Unrecognised statuses, including an empty string, become UNKNOWN.
     */
    fun parseValue(value: String): CouponStatus = when (value) {
        "inactive" -> CouponStatus.INACTIVE
        "active" -> CouponStatus.ACTIVE
        "expired" -> CouponStatus.EXPIRED
        else -> CouponStatus.UNKNOWN
    }

    fun formatValue(value: CouponStatus): String = throw UnsupportedOperationException()

    companion object
}
