/*
 * Turns an order's finish date into a day phrase relative to now, such as a named day with its
 * part of day or a count of days ahead, and wraps it in a message. The message names the client
 * when one is given. format reads the current time from the time provider and the finish date's
 * part of day from TimeOfDayUtils, then passes both to buildDayText. It returns null when the date
 * is null or buildDayText finds no phrase.
 */
package order.finish

import app.core.resources.ResourceProvider
import app.core.resources.TimeProvider
import daytime.DayPart
import daytime.TimeOfDayUtils
import java.util.Date
import res.PluralRes
import res.StringRes

class DefaultOrderFinishFormatter(
    private val resourceUtils: ResourceProvider,
    private val timeUtils: TimeProvider
) : OrderFinishFormatter {

    /**
     * Picks a fixed string for day counts 0 to 2, crossed with the part of day, and a plural
     * string for counts above 2. The night adjustment runs first, so it can move a count into a
     * different branch.
     */
    private fun buildDayText(
        orderFinishDate: Date,
        currentDate: Date,
        orderFinishDayTime: DayPart
    ): String? {
        var daysBetween = TimeOfDayUtils.getDaysBetween(orderFinishDate, currentDate)
        // A night finish is counted one day earlier
        if (orderFinishDayTime == DayPart.NIGHT && daysBetween > 0) {
            daysBetween--
        }
        // Example: a count of 3 for an evening finish gives the plural in_days string with 3. A
        // count of 3 for a night finish drops to 2 and gives day_after_tomorrow_night.
        if (daysBetween > 2) {
            return resourceUtils.getPluralString(PluralRes.in_days, daysBetween)
        } else {
            when (daysBetween) {
                0 -> {
                    val resId = when (orderFinishDayTime) {
                        DayPart.MORNING -> StringRes.today_morning
                        DayPart.AFTERNOON -> StringRes.today_afternoon
                        DayPart.EVENING -> StringRes.today_evening
                        DayPart.NIGHT -> StringRes.today_night
                    }
                    return resourceUtils.getString(resId)
                }
                1 -> {
                    val resId = when (orderFinishDayTime) {
                        DayPart.MORNING -> StringRes.tomorrow_morning
                        DayPart.AFTERNOON -> StringRes.tomorrow_afternoon
                        DayPart.EVENING -> StringRes.tomorrow_evening
                        DayPart.NIGHT -> StringRes.tomorrow_night
                    }
                    return resourceUtils.getString(resId)
                }
                2 -> {
                    val resId = when (orderFinishDayTime) {
                        DayPart.MORNING -> StringRes.day_after_tomorrow_morning
                        DayPart.AFTERNOON -> StringRes.day_after_tomorrow_afternoon
                        DayPart.EVENING -> StringRes.day_after_tomorrow_evening
                        DayPart.NIGHT -> StringRes.day_after_tomorrow_night
                    }
                    return resourceUtils.getString(resId)
                }
            }
        }
        // Reached only for counts below zero, which no branch above matches.
        return null
    }

    override fun format(orderFinishDate: Date?, clientName: String?): String? {
        orderFinishDate ?: return null
        val dayText = buildDayText(orderFinishDate, Date(timeUtils.currentTimeMillis()), TimeOfDayUtils.getPartOfDayFromDate(orderFinishDate))
            ?: return null

        // A blank name is treated like a missing one and falls back to the generic template.
        return if (!clientName.isNullOrBlank()) {
            resourceUtils.getFormattedString(StringRes.order_finish_for_client, clientName, dayText)
        } else {
            resourceUtils.getFormattedString(StringRes.order_finish, dayText)
        }
    }

    companion object {
    }
}
