/*
 * Decodes updatable order option strings (route, entrance, payment) into UpdatableOption, mapping
 * any other string to UNKNOWN; toRaw throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.entity.UpdatableOption

class UpdatableOrderOptionConverter : GsonStringConverter<UpdatableOption>() {
	override fun fromRaw(typeValue: String): UpdatableOption {
		return when (typeValue) {
			"route" -> {
				UpdatableOption.ROUTE
			}
			"entrance" -> {
				UpdatableOption.ENTRANCE
			}
			"payment" -> {
				// Matching is exact, so "Payment" yields UNKNOWN.
				UpdatableOption.PAYMENT
			}
			else -> UpdatableOption.UNKNOWN
		}
	}

	override fun toRaw(typeValue: UpdatableOption): String {
		throw UnsupportedOperationException()
	}
}
