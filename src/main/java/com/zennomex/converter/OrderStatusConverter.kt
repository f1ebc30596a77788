/*
 * Decodes order status codes into OrderStatus, each code mapping to the constant of the same name.
 * Unlike the converters here that fall back to a default constant, an unknown code is an error,
 * and encoding throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.entity.OrderStatus

class OrderStatusConverter : GsonStringConverter<OrderStatus>() {
	override fun fromRaw(typeValue: String): OrderStatus {
		return when (typeValue) {
			"NC" -> {
				OrderStatus.NC
			}
			"NP" -> {
				OrderStatus.NP
			}
			"A" -> {
				OrderStatus.A
			}
			"OW" -> {
				OrderStatus.OW
			}
			"CC" -> {
				OrderStatus.CC
			}
			"CP" -> {
				OrderStatus.CP
			}
			"RC" -> {
				OrderStatus.RC
			}
			"H" -> {
				OrderStatus.H
			}
			"R" -> {
				OrderStatus.R
			}
			"LATER_A" -> {
				OrderStatus.LATER_A
			}
			"LATER_R" -> {
				OrderStatus.LATER_R
			}
			"ASAP_A_BUSY" -> {
				OrderStatus.ASAP_A_BUSY
			}
			"ASAP_A_THIS" -> {
				OrderStatus.ASAP_A_THIS
			}
			"ASAP_R" -> {
				OrderStatus.ASAP_R
			}
			else -> {
				// An unlisted code, for example "X", throws IllegalArgumentException with the code
				// in its message, so a new status value fails decoding until a branch is added for
				// it.
				throw kotlin.IllegalArgumentException("Unsupported order status: $typeValue")
			}
		}
	}

	override fun toRaw(typeValue: OrderStatus): String {
		throw UnsupportedOperationException()
	}
}
