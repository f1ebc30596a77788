package com.zennomex.converter

import com.zennomex.api.entities.WaitType
import com.zennomex.core.util.converter.GsonStringConverter

/**
 * Maps "free" and "paid"; any other string becomes UNKNOWN.
 */
class WaitTypeConverter : GsonStringConverter<WaitType>() {
	override fun parse(typeValue: String): WaitType {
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

	/**
	 * Encoding always throws; this converter only reads values.
	 */
	override fun encode(typeValue: WaitType): String {
		throw UnsupportedOperationException()
	}
}
