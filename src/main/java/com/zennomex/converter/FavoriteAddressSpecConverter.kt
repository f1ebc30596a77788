/*
 * Maps integer address spec codes to AddressSpec and back through fromRaw and toRaw of
 * GsonIntConverter; codes 0, 1 and 2 round-trip in both directions.
 */
package com.zennomex.converter

import com.zennomex.core.address.domain.entity.AddressSpec
import com.zennomex.core.util.converter.GsonIntConverter

class FavoriteAddressSpecConverter : GsonIntConverter<AddressSpec>() {
	override fun fromRaw(typeValue: Int): AddressSpec {
		return when (typeValue) {
			0 -> {
				AddressSpec.FAVORITE
			}
			1 -> {
				AddressSpec.HOME
			}
			2 -> {
				AddressSpec.JOB
			}
			else -> {
				// Any other code, such as 3 or -1, yields NOT_SPECIFIED.
				AddressSpec.NOT_SPECIFIED
			}
		}
	}

	override fun toRaw(typeValue: AddressSpec): Int {
		// Inverse of fromRaw; any other AddressSpec is written as -1, so NOT_SPECIFIED encodes to
		// -1 and decodes back to NOT_SPECIFIED.
		return when (typeValue) {
			AddressSpec.FAVORITE -> {
				0
			}
			AddressSpec.HOME -> {
				1
			}
			AddressSpec.JOB -> {
				2
			}
			else -> {
				-1
			}
		}
	}
}
