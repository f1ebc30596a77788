/*
 * Judges an order's finish time against the current time from the injected TimeProvider. Both
 * checks return false when the rating V2 flag is off or the date is null.
 */
package app.rating

import app.core.resources.TimeProvider as TimeUtils
import app.daypart.DayPeriodHelper
import app.features.FeatureFlags
import java.util.Date
import java.util.concurrent.TimeUnit

class OrderFinishTimeCheckerImpl(
    private val ratingFeatureToggle: FeatureFlags,
    private val timeUtils: TimeUtils
) : OrderFinishTimeChecker {

    override fun isOrderFinishDateExpired(orderFinishDate: Date?): Boolean {
        return if (ratingFeatureToggle.isRatingV2Enabled && orderFinishDate != null) {
            val currentDate = Date(timeUtils.currentTimeMillis())
            val daysDifference =
                DayPeriodHelper.getDayDifferenceOf(orderFinishDate, currentDate)
            // The order counts as expired only when the difference is more than one day, so one
            // day apart still gives false.
            daysDifference > 1
        } else {
            false
        }
    }

    override fun isOrderFinishedOverHourAgo(orderFinishDate: Date?): Boolean {
        if (!ratingFeatureToggle.isRatingV2Enabled) return false
        // This is 3,600,000 ms. The comparison is strict, so a finish exactly one hour ago returns
        // false.
        val thresholdMillis = TimeUnit.MILLISECONDS.convert(1L, TimeUnit.HOURS)

        val current = Date(timeUtils.currentTimeMillis())
        return orderFinishDate != null && current.time - orderFinishDate.time > thresholdMillis
    }
}
