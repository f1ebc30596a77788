/*
 * Formats an optional finish date and client name into text, returning null when there is nothing
 * to show.
 */
package app.notify

import java.util.Date

interface FinishMessageFactory {
  fun format(orderFinishDate: Date?, clientName: String?): String?
}
