/*
 * Decides whether an order, an accepted order or a draft is due soon. It compares the minutes left
 * until the order time, read from ServerTimeClock, with a per-city threshold from the cross-city
 * settings.
 */
package app.order

import app.configuration.CrossCitySettingsInteractor
import app.time.NtpClock as ServerTimeClock
import util.hasBit
import tgf.core.constants.InternalOrderStatus
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Checks whether an order's time falls within the per-city threshold in minutes.
 * An option bit can force the result.
 */
class OrderTimingCheck(private val crossCitySettingsInteractor: CrossCitySettingsInteractor) {

	private fun cityThreshold(cityId: Int): Int {
		return crossCitySettingsInteractor.thresholdFor(cityId)
	}

	private fun isWithinThreshold(date: Calendar, cityId: Int): Boolean {
		// A past time gives a negative difference, which passes any threshold of zero or more.
		// toMinutes truncates, so 90 000 ms ahead counts as 1 minute.
		val diffMs = date.timeInMillis - ServerTimeClock.currentTimeMillis()
		return TimeUnit.MILLISECONDS.toMinutes(diffMs) <= cityThreshold(cityId)
	}

	fun isAcceptedSoon(optsW2: Long, internalStatus: InternalOrderStatus, date: Calendar, cityId: Int): Boolean {
		if (internalStatus != InternalOrderStatus.ACCEPTED) return false
		// Bit 8 makes the result true whatever the time, but only ACCEPTED orders get this far.
		if (hasBit(optsW2, 8)) return true
		return isWithinThreshold(date, cityId)
	}

	fun isOrderSoon(order: TGFOrder): Boolean {
		// Any active status qualifies here, where isAcceptedSoon requires ACCEPTED.
		if (!order.status.isActive) return false
		if (order.hasOptionBit8()) return true
		return isWithinThreshold(order.date, order.cityId)
	}

	fun isPreparingOrderSoon(order: OrderDraft): Boolean {
		// A near-time draft compares its minutes directly with the threshold and does not read the
		// clock.
		return when (val date = order.date) {
			is ScheduledOrderDate -> isWithinThreshold(date.dateTime, order.tariff.cityId)
			is NearOrderTime -> date.minutes <= cityThreshold(order.tariff.cityId)
		}
	}
}
