/*
 * Turns each balance record into a history item that shows how much the balance changed. The
 * title, sign and positiveValue all come from whether the balance rose or fell. The amount is
 * formatted in the record's currency, and the date is shown in the city's time zone.
 */
package timedifference

import app.core.price.PriceFormatter
import app.city.settings.CurrencyResolver
import app.core.resources.ResourceProvider
import app.dateformat.DateFormatter
import app.datetime.PatternFormats
import app.loyalty.history.HistoryItem as CartItem
import citytime.TimeZoneResolver
import core.strings.StringRes
import kotlin.math.abs
import payment.model.BalanceInfo

class TimeDifferenceMapper(
    private val resourceUtils: ResourceProvider,
    private val timezoneProvider: TimeZoneResolver,
    private val currencyHelper: CurrencyResolver,
    private val priceFormat: PriceFormatter
){

    fun buildDifferenceItems(
        items: List<BalanceInfo>
    ): List<CartItem> {
        return items.map { item ->
            val diff = (item.getBalance() - item.getPrevBalance())
            // A zero difference counts as positive, so it gets the positive title and a "+".
            val cartItem = diff >= 0

            val cost = priceFormat.formatPriceForCurrency(
                abs(diff),
                item.getCurrencyId(),
                false
            )

            CartItem(
                title = if (cartItem) resourceUtils.getString2(StringRes.positiveDifferenceTitle) else resourceUtils.getString2(StringRes.negativeDifferenceTitle),
                subtitle = item.getDate()?.let { PatternFormats.dottedDatePattern.format(
                    it,
                    timezoneProvider.cityTimeZone()
                ) },
                value = "${if (cartItem) "+" else "-"} $cost",
                positiveValue = cartItem
            )
        }
    }
}
