/*
 * Decodes scooter renting error codes into ScooterRentingInfo, defaulting to UNKNOWN; toRaw throws
 * UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.feature.scooters.domain.entity.renting.ScooterRentingInfo

class ScooterRentingErrorTypeConverter : GsonStringConverter<ScooterRentingInfo>() {
	override fun fromRaw(typeValue: String): ScooterRentingInfo {
		return when (typeValue) {
			"not_enough_money" -> {
				ScooterRentingInfo.NOT_ENOUGH_MONEY
			}
			"invalid_payment_type" -> {
				// invalid_payment_type decodes to NOT_CHOSEN and timeout to TIME_OUT, so constant
				// names do not mirror the input strings.
				ScooterRentingInfo.NOT_CHOSEN
			}
			"timeout" -> {
				ScooterRentingInfo.TIME_OUT
			}
			else -> ScooterRentingInfo.UNKNOWN
		}
	}

	override fun toRaw(typeValue: ScooterRentingInfo): String {
		throw UnsupportedOperationException()
	}
}
