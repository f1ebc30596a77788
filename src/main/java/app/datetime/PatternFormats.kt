/*
 * Holds shared formatters by pattern for use elsewhere; timePattern and shortTimePattern carry the
 * same "HH:mm" pattern.
 */
package app.datetime

import app.dateformat.DateFormatter

object PatternFormats {
    val dayMonthPattern: DateFormatter = DateFormatter("dd MMMM")
    val timePattern: DateFormatter = DateFormatter("HH:mm")
    private val timeDayMonthPattern: DateFormatter = DateFormatter("HH:mm dd MMMM")
    val shortTimePattern: DateFormatter = DateFormatter("HH:mm")
    val dottedDatePattern: DateFormatter = DateFormatter("dd.MM.yyyy")
}
