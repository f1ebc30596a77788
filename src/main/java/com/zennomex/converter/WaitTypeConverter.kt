/*
 * Decodes wait type strings into WaitType: "free" gives FREE, "paid" gives PAID and anything else
 * gives UNKNOWN; toRaw throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.api.entities.WaitType
import com.zennomex.core.util.converter.GsonStringConverter

class WaitTypeConverter : GsonStringConverter<WaitType>() {
	override fun fromRaw(typeValue: String): WaitType {
		return when (typeValue) {
			"free" -> {
				WaitType.FREE
			}
			"paid" -> {
				WaitType.PAID
			}
			else -> {
				WaitType.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: WaitType): String {
		throw UnsupportedOperationException()
	}
}
