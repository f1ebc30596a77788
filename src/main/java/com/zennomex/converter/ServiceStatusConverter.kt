/*
 * Decodes integer driver service status codes into DriverServiceStatus through GsonIntConverter;
 * only decoding is supported, and toRaw throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonIntConverter
import com.zennomex.domain.drivers.entity.DriverServiceStatus

class ServiceStatusConverter : GsonIntConverter<DriverServiceStatus>() {
	override fun fromRaw(typeValue: Int): DriverServiceStatus {
		return when (typeValue) {
			0 -> {
				DriverServiceStatus.SERVICE_UNAVAILABLE
			}
			1 -> {
				DriverServiceStatus.SERVICE_AVAILABLE
			}
			2 -> {
				// Codes outside 0 to 2, such as -1 or 3, give UNKNOWN.
				DriverServiceStatus.LONG_PICK_UP_TIME
			}
			else -> DriverServiceStatus.UNKNOWN
		}
	}

	override fun toRaw(typeValue: DriverServiceStatus): Int {
		throw UnsupportedOperationException()
	}
}
