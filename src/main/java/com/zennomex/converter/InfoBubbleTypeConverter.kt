/*
 * Turns long-wait discount bubble type strings into InfoBubbleType, one exact literal per
 * constant; toRaw throws UnsupportedOperationException, so only decoding is available.
 */
package com.zennomex.converter

import com.zennomex.api.entities.InfoBubbleType
import com.zennomex.core.util.converter.GsonStringConverter

class InfoBubbleTypeConverter : GsonStringConverter<InfoBubbleType>() {
	override fun fromRaw(typeValue: String): InfoBubbleType {
		return when (typeValue) {
			"long_wait_discount_driver_late" -> {
				InfoBubbleType.LONG_WAIT_DISCOUNT_DRIVER_LATE
			}
			"long_wait_discount_driver_on_way_to_client" -> {
				InfoBubbleType.LONG_WAIT_DISCOUNT_DRIVER_ON_WAY_TO_CLIENT
			}
			"long_wait_discount_driver_arrived_on_time" -> {
				InfoBubbleType.LONG_WAIT_DISCOUNT_DRIVER_ARRIVED_ON_TIME
			}
			else -> {
				// Any other string, including a shortened form such as "long_wait_discount",
				// decodes to UNKNOWN rather than throwing.
				InfoBubbleType.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: InfoBubbleType): String {
		throw UnsupportedOperationException()
	}
}
