/*
 * Parses "inactive", "active" and "expired" into CouponStatus, with any other string becoming
 * UNKNOWN.
 */
package com.zennomex.converter

import com.zennomex.api.entities.CouponStatus
import com.zennomex.core.util.converter.GsonStringConverter

class CouponStatusConverter : GsonStringConverter<CouponStatus>() {

    override fun fromRaw(value: String): CouponStatus = parseValue(value)

    override fun toRaw(value: CouponStatus): String? = formatValue(value)

    fun parseValue(value: String): CouponStatus = when (value) {
        "inactive" -> CouponStatus.INACTIVE
        "active" -> CouponStatus.ACTIVE
        "expired" -> CouponStatus.EXPIRED
        else -> CouponStatus.UNKNOWN
    }

    /**
     * Writing is not supported: toRaw delegates here, so converting any CouponStatus to a string
     * throws.
     */
    fun formatValue(value: CouponStatus): String = throw UnsupportedOperationException()

    companion object
}
