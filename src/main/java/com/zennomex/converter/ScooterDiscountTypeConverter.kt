/*
 * Decodes scooter discount type strings (promo, coupon, subscription) into ScooterDiscountType;
 * toRaw throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.modules.scooters.data.network.model.discount.ScooterDiscountType

class ScooterDiscountTypeConverter : GsonStringConverter<ScooterDiscountType>() {
	override fun fromRaw(typeValue: String): ScooterDiscountType {
		return when (typeValue) {
			"promo" -> {
				ScooterDiscountType.PROMO
			}
			"coupon" -> {
				ScooterDiscountType.COUPON
			}
			"subscription" -> {
				// Any string not listed, such as "Promo" with a capital letter, falls through to
				// UNKNOWN.
				ScooterDiscountType.SUBSCRIPTION
			}
			else -> ScooterDiscountType.UNKNOWN
		}
	}

	override fun toRaw(typeValue: ScooterDiscountType): String {
		throw UnsupportedOperationException()
	}
}
