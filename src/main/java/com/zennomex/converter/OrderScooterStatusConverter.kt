/*
 * Decodes scooter order status strings into ScooterOrderStatus; toRaw throws
 * UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.modules.scooters.data.network.model.ScooterOrderStatus

class OrderScooterStatusConverter : GsonStringConverter<ScooterOrderStatus>() {
	override fun fromRaw(typeValue: String): ScooterOrderStatus {
		return when (typeValue) {
			"Booking" -> {
				ScooterOrderStatus.BOOKING
			}
			"Rent", "Active" -> {
				// Both "Rent" and "Active" decode to RENTING; matching is case-sensitive, so
				// "rent" becomes UNKNOWN.
				ScooterOrderStatus.RENTING
			}
			"Pause" -> {
				ScooterOrderStatus.PAUSED
			}
			else -> {
				ScooterOrderStatus.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: ScooterOrderStatus): String {
		throw UnsupportedOperationException()
	}
}
