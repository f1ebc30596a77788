/*
 * Decodes scooter zone type strings into ZoneType, and unmatched values become UNKNOWN; toRaw
 * throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.modules.scooters.data.network.model.zone.ZoneType

class ScooterZoneTypeConverter : GsonStringConverter<ZoneType>() {
	override fun fromRaw(typeValue: String): ZoneType {
		return when (typeValue) {
			"paidParking" -> {
				// Input names differ from constants: paidParking gives PAYED, generalParking gives
				// GENERAL, bonusParking gives BONUS and end gives RENTAL_END.
				ZoneType.PAYED
			}
			"generalParking" -> {
				ZoneType.GENERAL
			}
			"bonusParking" -> {
				ZoneType.BONUS
			}
			"alarm" -> {
				ZoneType.ALARM
			}
			"end" -> {
				ZoneType.RENTAL_END
			}
			else -> {
				ZoneType.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: ZoneType): String {
		throw UnsupportedOperationException()
	}
}
