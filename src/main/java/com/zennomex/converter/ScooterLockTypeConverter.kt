/*
 * Decodes scooter lock type strings into ScooterLockType; encoding is not supported and toRaw
 * throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.modules.scooters.data.network.model.ScooterLockType

class ScooterLockTypeConverter : GsonStringConverter<ScooterLockType>() {
	override fun fromRaw(typeValue: String): ScooterLockType {
		return when (typeValue) {
			"free_float" -> {
				ScooterLockType.FREE_FLOAT
			}
			"carabiner" -> {
				ScooterLockType.CARABINER
			}
			"code" -> {
				ScooterLockType.CODE
			}
			"electric" -> {
				// The input must be spelled "electric" to match, even though the constant is
				// ELECTRONIC.
				ScooterLockType.ELECTRONIC
			}
			else -> {
				// Unmatched strings become UNKNOWN.
				ScooterLockType.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: ScooterLockType): String {
		throw UnsupportedOperationException()
	}
}
