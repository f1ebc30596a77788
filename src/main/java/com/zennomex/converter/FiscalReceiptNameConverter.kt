/*
 * Decodes fiscal receipt name strings into FiscalReceiptName; toRaw throws
 * UnsupportedOperationException, so only decoding works.
 */
package com.zennomex.converter

import com.zennomex.api.entities.fiscalreceipt.FiscalReceiptName
import com.zennomex.core.util.converter.GsonStringConverter

class FiscalReceiptNameConverter : GsonStringConverter<FiscalReceiptName>() {
	override fun fromRaw(typeValue: String): FiscalReceiptName {
		return when (typeValue) {
			"undefined" -> {
				FiscalReceiptName.UNDEFINED
			}
			"ride" -> {
				FiscalReceiptName.RIDE
			}
			"tips" -> {
				FiscalReceiptName.TIPS
			}
			"client_debt" -> {
				// The input client_debt maps to DEBT, so input names and constant names differ
				// here.
				FiscalReceiptName.DEBT
			}
			"donation" -> {
				FiscalReceiptName.DONATION
			}
			"mixed" -> {
				FiscalReceiptName.MIXED
			}
			else -> {
				// Unrecognised strings fall back to UNDEFINED, the same result as the literal
				// "undefined", so the two cannot be told apart after decoding.
				FiscalReceiptName.UNDEFINED
			}
		}
	}

	override fun toRaw(typeValue: FiscalReceiptName): String {
		throw UnsupportedOperationException()
	}
}
