/*
 * Decodes scooter booking result strings into ScooterBookingInfo by exact match, and unmatched
 * strings become UNKNOWN; encoding throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.feature.scooters.domain.entity.ScooterBookingInfo

class ScooterBookingResultTypeConverter : GsonStringConverter<ScooterBookingInfo>() {
	override fun fromRaw(typeValue: String): ScooterBookingInfo {
		return when (typeValue) {
			"HasNoBookingsToday" -> {
				ScooterBookingInfo.HAS_NO_BOOKINGS_TOODAY
			}
			"ScooterAlreadyBooked" -> {
				ScooterBookingInfo.SCOOTER_ALREADY_BOOKED
			}
			"DistanceTooFar" -> {
				ScooterBookingInfo.DISTANCE_TOO_FAR
			}
			"DistanceIsTooFar" -> {
				// DistanceTooFar and DistanceIsTooFar are distinct inputs that decode to two
				// different constants rather than one.
				ScooterBookingInfo.DISTANCE_IS_TOO_FAR
			}
			else -> ScooterBookingInfo.UNKNOWN
		}
	}

	override fun toRaw(typeValue: ScooterBookingInfo): String {
		throw UnsupportedOperationException()
	}
}
