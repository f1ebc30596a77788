package app.network

import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.core3.ResourceProvider
import app.datetime2.DatePatterns
import app.device.NumberFormatter
import app.loyalty.history.HistoryItem
import app.payment.model.OrderBalance
import app.city.settings.CurrencyResolver as CurrencyCache
import app.res.ResourceIdsExtra
import java.util.Calendar
import kotlin.math.abs

/**
 * Mapper converting [OrderBalance] items into [HistoryItem]
 *
 * @property resourceUtils provider allowing retrieval of string resource by id
 * @property timezoneProvider object capable of providing current city time zone
 * @property currencyHelper object capable of providing currency entity by id
 */
internal class TransactionItemMapper(
    private val resourceUtils: ResourceProvider,
    private val timezoneProvider: CityTimeZoneProvider,
    private val currencyHelper: CurrencyCache,
) {

    /**
     * Converts list of [OrderBalance] items to list of [HistoryItem]
     *
     * @param list source list
     * @return resulting list
     */
    fun mapToItems(list: List<OrderBalance>): List<HistoryItem> {
        // Presized to the input length because each source item yields exactly one history item;
        // an empty list gives an empty result.
        val result = ArrayList<HistoryItem>(list.size)
        for (item in list) {
            val balance = item.balance
            val prevBalance = item.prevBalance
            // Zero change counts as cashback, so it is shown with a plus sign.
            val change = balance - prevBalance
            val cashback = change >= 0
            // The sign is carried separately by the prefix, so only the magnitude is formatted.
            val changeValue: Double = abs(change).toDouble()
            val currencyEntity = currencyHelper.findCurrencyById(item.currencyId)
            // Unknown currency ids fall back to one decimal place, e.g. 12.5 shown as "12.5".
            val pricePrecision = currencyEntity?.pricePrecision ?: 1
            val amountText = NumberFormatter.formatDouble(changeValue, pricePrecision, keepZeros = true)
            val messageId = if (cashback) {
                ResourceIdsExtra.balanceIncrease
            } else {
                ResourceIdsExtra.balanceDecrease
            }
            val message = resourceUtils.getString(messageId)
            val date = item.date
            // Items without a date keep a null date string instead of failing.
            val dateString = if (date != null) {
                dateFormat(date)
            } else {
                null
            }
            val sign = if (cashback) "+" else "-"
            // A space separates sign and amount, e.g. "+ 12.50".
            result.add(HistoryItem(message, dateString, "$sign $amountText", cashback))
        }
        return result
    }

    /**
     * Converts provided object to string representation of dotted date
     *
     * @param date date to convert
     * @return converted string
     */
    private fun dateFormat(date: Calendar): String =
        DatePatterns.dottedDateFormat.format(date, timezoneProvider.cityTimeZone())
}
