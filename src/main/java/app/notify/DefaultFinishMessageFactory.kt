/*
 * Builds a localized message about when an order will finish, or null. format turns the date into
 * a day period and compares it with the current time from the injected TimeUtils.
 * describeFinishDay picks a phrase for today, tomorrow, the day after, or a plural "in N days".
 * format then wraps that phrase in a template with or without the client name. A missing date, or
 * a finish day already in the past, yields null instead of a message.
 */
package app.notify

import app.core3.ResourceProvider
import app.core.resources.TimeProvider as TimeUtils
import app.daypart.DayPeriod
import app.daypart.DayPeriodHelper
import app.res.ResourceIdsExtra
import app.res.ResourceIdsPlurals
import java.util.Date

class DefaultFinishMessageFactory(private val resourceUtils: ResourceProvider,
                                  private val timeUtils: TimeUtils) : FinishMessageFactory {

  override fun format(orderFinishDate: Date?, clientName: String?): String? {
    // A null finish date gives a null message right away.
    val orderFinishDay = orderFinishDate ?: return null
    val orderFinishDayTime = DayPeriodHelper.getDayPeriodOf(orderFinishDay)
    // The current moment comes from timeUtils, so the day difference follows whatever clock it
    // reports.
    val currentDay = Date(timeUtils.currentTimeMillis())

    // A null description, meaning the finish day has passed, makes the whole message null.
    val finishDayDescription =
      describeFinishDay(orderFinishDay, currentDay, orderFinishDayTime) ?: return null

    // Null, empty or whitespace-only names all fall back to the template without a name.
    return if (clientName != null && !clientName.isBlank()) {
      resourceUtils.getFormattedString(ResourceIdsExtra.orderFinishWithClientName, clientName, finishDayDescription)
    } else {
      resourceUtils.getFormattedString(ResourceIdsExtra.orderFinish, finishDayDescription)
    }
  }

  /**
   * Создает описание дня выполнения
   *
   * @param orderFinishDay день выполнения
   * @param currentDay     текущий день
   * @param orderDayPeriod время дня выполнения
   * @return описание времени дня заказа, может быть null если день выполнения уже прошел
   */
  private fun describeFinishDay(orderFinishDay: Date,
                                currentDay: Date,
                                orderDayPeriod: DayPeriod): String? {
    // The result is positive for future days. After the night adjustment, differences of 0, 1 and
    // 2 map to period-specific strings, values above 2 go to the inDays plural with the count, and
    // negative values give null.
    var daysAmount = DayPeriodHelper.getDayDifferenceOf(orderFinishDay, currentDay)
    // ночь относится к предыдущему дню
    if (orderDayPeriod == DayPeriod.NIGHT && daysAmount > 0) daysAmount--
    return when (daysAmount) {
      // Example: a night finish whose raw difference is 2 is reduced to 1 and yields
      // tomorrowNight, while a morning finish at 2 stays at dayAfterTomorrowMorning.
      2 -> {
        val res = when (orderDayPeriod) {
          DayPeriod.MORNING -> ResourceIdsExtra.dayAfterTomorrowMorning
          DayPeriod.AFTERNOON -> ResourceIdsExtra.dayAfterTomorrowAfternoon
          DayPeriod.EVENING -> ResourceIdsExtra.dayAfterTomorrowEvening
          DayPeriod.NIGHT -> ResourceIdsExtra.dayAfterTomorrowNight
        }
        resourceUtils.getString2(res)
      }
      1 -> {
        val res = when (orderDayPeriod) {
          DayPeriod.MORNING -> ResourceIdsExtra.tomorrowMorning
          DayPeriod.AFTERNOON -> ResourceIdsExtra.tomorrowAfternoon
          DayPeriod.EVENING -> ResourceIdsExtra.tomorrowEvening
          DayPeriod.NIGHT -> ResourceIdsExtra.tomorrowNight
        }
        resourceUtils.getString2(res)
      }
      0 -> {
        val res = when (orderDayPeriod) {
          DayPeriod.MORNING -> ResourceIdsExtra.todayMorning
          DayPeriod.AFTERNOON -> ResourceIdsExtra.todayAfternoon
          DayPeriod.EVENING -> ResourceIdsExtra.todayEvening
          DayPeriod.NIGHT -> ResourceIdsExtra.todayNight
        }
        resourceUtils.getString2(res)
      }
      else -> if (daysAmount > 2) resourceUtils.getQuantityString2(ResourceIdsPlurals.inDays, daysAmount) else null
    }
  }

  companion object
}
