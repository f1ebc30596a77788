/*
 * Decodes info bubble image identifiers into InfoBubbleImage by exact, case-sensitive string
 * match; the reverse direction throws UnsupportedOperationException.
 */
package com.zennomex.converter

import com.zennomex.api.entities.InfoBubbleImage
import com.zennomex.core.util.converter.GsonStringConverter

class InfoBubbleImageConverter : GsonStringConverter<InfoBubbleImage>() {
	override fun fromRaw(typeValue: String): InfoBubbleImage {
		return when (typeValue) {
			"discount" -> {
				InfoBubbleImage.DISCOUNT
			}
			"sunglasses" -> {
				InfoBubbleImage.SUNGLASSES
			}
			"discount_promise_5" -> {
				// Each discount_promise value is its own literal, so a new percentage such as
				// discount_promise_25 needs its own branch and would otherwise become UNKNOWN.
				InfoBubbleImage.DISCOUNT_PROMISE_5
			}
			"discount_promise_10" -> {
				InfoBubbleImage.DISCOUNT_PROMISE_10
			}
			"discount_promise_20" -> {
				InfoBubbleImage.DISCOUNT_PROMISE_20
			}
			"discount_promise_15" -> {
				InfoBubbleImage.DISCOUNT_PROMISE_15
			}
			else -> {
				InfoBubbleImage.UNKNOWN
			}
		}
	}

	override fun toRaw(typeValue: InfoBubbleImage): String {
		throw UnsupportedOperationException()
	}
}
