/*
 * Date-time picker that labels dates relative to a reference day. That day is the device clock at
 * construction until setup replaces it, and setup also limits the range to six months ahead.
 * formatDate asks TimeOfDayUtils for the relative day, while formatDayLabel compares year and day
 * of year itself.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import appresources.PluralRes
import appresources.StringRes
import app.android.extensions.copyCalendar
import app.dateformat.DateFormatter
import app.ui.datetime.DateTimePickerView
import daytime.RelativeDay
import daytime.TimeOfDayUtils
import java.util.Calendar

class CmDatePickerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : DateTimePickerView(context, attrs, defStyleAttr) {

  private val dayMonthFormatter = DateFormatter("dd MMMM")
  private val weekdayFormatter = DateFormatter("EEE, dd MMMM")

  private var cityCurrentDate = Calendar.getInstance()
  private var currentYear = cityCurrentDate.get(Calendar.YEAR)
  private var currentDay = cityCurrentDate.get(Calendar.DAY_OF_YEAR)

  override fun formatDate(date: Calendar): String =
    when (TimeOfDayUtils.getRelativeDay(date, cityCurrentDate)) {
      RelativeDay.TODAY -> context.getString(StringRes.today)
      RelativeDay.TOMORROW -> context.getString(StringRes.tomorrow)
      else -> dayMonthFormatter.format(date, null)
    }

  /**
   * getQuantityString picks the plural form for the count and formats the count into it, so 1 and
   * 5 may get different wording depending on the locale.
   */
  override fun formatHours(hours: Int): String =
    context.resources.getQuantityString(PluralRes.hours, hours, hours)

  override fun formatMinutes(minutes: Int): String =
    context.resources.getQuantityString(PluralRes.minutes, minutes, minutes)

  override fun formatDayLabel(date: Calendar) = when {
    // Today is checked first, so a date equal to the reference never reaches the tomorrow test.
    currentYear == date[Calendar.YEAR] && currentDay == date[Calendar.DAY_OF_YEAR] ->
      context.getString(StringRes.today)
    // The day before the given date is today, also across the turn of the year
    (date.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
      .let { currentYear == it[Calendar.YEAR] && currentDay == it[Calendar.DAY_OF_YEAR] } ->
      context.getString(StringRes.tomorrow)
    else -> weekdayFormatter.format(date, null)
  }

  fun setup(cityCurrentDate: Calendar) {
    this.cityCurrentDate = cityCurrentDate.copyCalendar
    this.currentYear = cityCurrentDate[Calendar.YEAR]
    this.currentDay = cityCurrentDate[Calendar.DAY_OF_YEAR]

    val maxDate = cityCurrentDate.copyCalendar
    // Calendar.add clamps the day to the target month, so 31 August becomes the last day of
    // February.
    maxDate.add(Calendar.MONTH, 6)

    setRange(cityCurrentDate, maxDate)
  }
}
