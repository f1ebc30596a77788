/*
 * Decodes raw coupon discount type strings into CouponDiscountType; toRaw throws
 * UnsupportedOperationException, so only decoding works.
 */
package com.zennomex.converter

import com.zennomex.api.entities.CouponDiscountType
import com.zennomex.core.util.converter.GsonStringConverter

class CouponDiscountTypeConverter : GsonStringConverter<CouponDiscountType>() {
	override fun fromRaw(typeValue: String): CouponDiscountType {
		return when (typeValue) {
			"fixed" -> {
				CouponDiscountType.FIXED
			}
			"percent" -> {
				CouponDiscountType.PERCENT
			}
			else -> {
				// Any other string, including a different case such as "Fixed", becomes UNKNOWN
				// instead of failing.
				CouponDiscountType.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: CouponDiscountType): String {
		throw UnsupportedOperationException()
	}
}
