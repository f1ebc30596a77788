/*
 * Decodes PplType from the strings "mall" and "terminal", mapping anything else to UNKNOWN; toRaw
 * throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.feature.location.place.api.response.PplType

class PplTypeConverter : GsonStringConverter<PplType>() {
	override fun fromRaw(typeValue: String): PplType {
		return when (typeValue) {
			"mall" -> {
				PplType.MALL
			}
			"terminal" -> {
				PplType.TERMINAL
			}
			else -> {
				PplType.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: PplType): String {
		throw UnsupportedOperationException()
	}
}
