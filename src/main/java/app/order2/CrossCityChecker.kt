/*
 * Decides whether an order counts as cross-city. Its pickup time must fall within a per-city
 * minute limit, which is read from the settings interactor on each call, or, for accepted orders,
 * a flag bit can mark it directly. The current time comes from NtpClock.
 */
package app.order2

import app.configuration.CrossCitySettingsInteractor
import app.time.NtpClock
import app.ui.insets.FlagUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit
import tgf.core.constants.InternalOrderStatus
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate

class CrossCityChecker(
        private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) {

    private fun isNearLimit(date: Calendar, cityId: Int): Boolean {
        val orderTimeMillis = date.timeInMillis
        val currentTimeMillis = NtpClock.currentTimeMillis()
        val interval = orderTimeMillis - currentTimeMillis
        val limit = cityLimit(cityId)
        // toMinutes truncates, so an order 30.9 minutes away counts as 30 and passes a limit of
        // 30. Any past date gives a negative interval, which always passes.
        return TimeUnit.MILLISECONDS.toMinutes(interval) <= limit
    }

    fun isCrossCityAccepted(optsW2: Long, internalStatus: InternalOrderStatus, date: Calendar, cityId: Int): Boolean =
            internalStatus === InternalOrderStatus.ACCEPTED &&
                    (FlagUtils.hasFlag(optsW2, 8) || isNearLimit(date, cityId))

    fun isCrossCityOrder(order: TGFOrder): Boolean =
            order.status.isAccepted &&
                    (order.isOptionBit8 || isNearLimit(order.date, order.cityId))

    fun isCrossCityPreparingOrder(order: OrderDraft) =
            order.date.let {
                // A relative time is checked by its minute offset alone, without reading the
                // clock.
                when (it) {
                    is NearOrderTime -> it.addMinutes <= cityLimit(order.tariff.cityId)
                    is ScheduledOrderDate -> isNearLimit(it.getDate(), order.tariff.cityId)
                }
            }

    private fun cityLimit(cityId: Int) = crossCitySettingsInteractor.getCityValue(cityId)

}
