package app.order.cache

import android.content.Context
import app.prefs.PreferenceDelegates

/**
 * Stores tips per order as "orderId:tips" entries separated by ';'.
 */
class OrderTipsCache(
	context: Context

) : PreferenceDelegates(context, "tgfotpr1") {

	companion object

	fun getTips(orderId: Long): Int? {
		val tips = getPrefs().getString("ort", null)
			?.split(";")
			?.firstOrNull { it.substringBefore(":") == orderId.toString() }
			?.split(":")
			?.getOrNull(1)
			?.toIntOrNull()

		return tips
	}

	fun putTips(orderId: Long, tips: Int) {
		val oldValue = getPrefs().getString("ort", null)
		val newValue = if (oldValue == null) {
			"$orderId:$tips"
		} else {
			var parts = oldValue.split(";")

			// limit our tips list
			if (parts.size > 10) {
				parts = parts.subList(0, 9)
			}

			// The same id match as in getTips, so an update replaces only this order's
			// entry.
			val index = parts.indexOfFirst { it.substringBefore(":") == orderId.toString() }
			if (index != -1) {
				parts = parts.toMutableList().apply { set(index, "$orderId:$tips") }
			} else {
				// New entries go to the front, so the oldest ones are at the end and are the ones
				// dropped by trimming.
				parts = parts.toMutableList().apply { add(0, "$orderId:$tips") }
			}

			parts.joinToString(";")
		}

		getPrefs().edit().putString("ort", newValue).apply()
	}

}
