/*
 * Decodes preferred address type strings into WsAddressPreferredType, and unmatched values become
 * UNKNOWN; encoding throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.api.entities.WsAddressPreferredType

class WsAddressPreferredTypeConverter : GsonStringConverter<WsAddressPreferredType>() {
	override fun fromRaw(typeValue: String): WsAddressPreferredType {
		return when (typeValue) {
			"current" -> {
				WsAddressPreferredType.CURRENT
			}
			"internal" -> {
				WsAddressPreferredType.INTERNAL
			}
			"magnetic" -> {
				// Only lowercase current, internal and magnetic match, so "CURRENT" decodes to
				// UNKNOWN.
				WsAddressPreferredType.MAGNETIC
			}
			else -> WsAddressPreferredType.UNKNOWN
		}
	}

	override fun toRaw(typeValue: WsAddressPreferredType): String {
		throw UnsupportedOperationException()
	}
}
