/*
 * Produces the current time as an ISO-style string with milliseconds and a colon-separated zone
 * offset.
 */
package app.util2

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimestampFormatter {

    private val locale = Locale("RU")

    private fun formatTimestamp(time: Date): String {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe to
        // share.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale)
        val builder = StringBuilder(format.format(time))
        // Turns the zone offset +hhmm into +hh:mm
        builder.insert(builder.length - 2, ":")
        return builder.toString()
    }

    fun getCurrentTimestamp(): String {
        // Calendar.getInstance uses the device's default time zone, so the offset reflects it.
        val calendar = Calendar.getInstance()
        return formatTimestamp(calendar.time)
    }

}
