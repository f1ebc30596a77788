/*
 * Turns an order, an optional driver and a receipt result into the display strings of
 * HistoryOrderReceiptData in one pass. Every date and time is rendered in the time zone resolved
 * from the order's city, and prices are formatted for that city. Missing addresses, dates and
 * driver details become empty strings. The object holds no state; callers pass every formatter in.
 */
package app.receipt

import app.address.AddressFormatter
import app.core.price.PriceFormatter
import app.core.resources.DistanceFormatter
import app.core.resources.ResourceProvider
import app.dateformat.format
import app.datetime.DurationFormatter
import app.datetime.PatternFormats
import app.order.result.RideReceiptResult
import citytime.TimeZoneResolver
import com.zennomex.presentation.historyorder.receipt.HistoryOrderReceiptData
import java.util.TimeZone
import tgf.core.constants.PaymentType
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder

object ReceiptMapper {

    fun buildReceiptData(
        order: TGFOrder,
        driverEntity: DriverEntity?,
        receiptInfoResponse: RideReceiptResult,
        timezoneProvider: TimeZoneResolver,
        priceFormat: PriceFormatter,
        addressFormatter: AddressFormatter,
        resourceUtils: ResourceProvider
    ): HistoryOrderReceiptData {

        // Resolved once and shared by every date and time formatted below.
        val timeZone: TimeZone = timezoneProvider.timeZoneForCity(order.cityId)

        val orderId: String = receiptInfoResponse.receiptNumber
        val orderDate = PatternFormats.dottedDate.format(order.date, timeZone)
        val orderPrice: String = priceFormat.formatPriceForCity(order.priceInfo.orderPrice, order.cityId)
        val paymentType: PaymentType

            = order.payment.type
        val paymentPrice: String = priceFormat.formatPriceForCity(order.priceInfo.paymentPrice, order.cityId)
        // The type is null when there is no second payment, while its price is still formatted
        // from priceInfo.
        val secondPaymentType: PaymentType? = order.secondPayment?.type
        val secondPaymentPrice: String = priceFormat.formatPriceForCity(order.priceInfo.secondPaymentPrice, order.cityId)

        // An empty string replaces a null result from formatting the address or a missing
        // destination.
        val routeFrom: String = order.pickupAddress.format(addressFormatter) ?: ""
        val routeTo: String = order.destinationAddress?.format(addressFormatter) ?: ""
        // Start and end are each split into a dotted date and a short time; a missing start or end
        // date leaves both of its parts empty.
        val receiptStartDate: String = receiptInfoResponse.startDate?.let { PatternFormats.dottedDate.format(it, timeZone) } ?: ""
        val receiptStartTime: String = receiptInfoResponse.startDate?.let { PatternFormats.shortTime.format(it, timeZone)} ?: ""
        val receiptEndDate: String = receiptInfoResponse.endDate?.let { PatternFormats.dottedDate.format(it, timeZone)} ?: ""
        val receiptEndTime: String = receiptInfoResponse.endDate?.let { PatternFormats.shortTime.format(it, timeZone)} ?: ""
        // The distance is converted with toInt before formatting.
        val receiptDistance = DistanceFormatter.formatDistance(resourceUtils, receiptInfoResponse.routeDistanceMeters.toInt())
        // Seconds are divided by 60 and converted with toInt, so partial minutes drop: 150 seconds
        // become 2 minutes.
        val receiptTime = DurationFormatter.formatDurationLong(
            (receiptInfoResponse.routeDurationSeconds / 60).toInt(), resourceUtils
        )

        // A null driver gives an empty name and an empty car number.
        val driverName: String = driverEntity?.name ?: ""
        val driverCarNumber: String = driverEntity?.carNumber ?: ""

        val view: String = receiptInfoResponse.carrierInfo
        val carrier: String = receiptInfoResponse.payeeInfo
        val dispatcher: String = receiptInfoResponse.dispatcherInfo

        // Arguments are positional, so their order must match the HistoryOrderReceiptData
        // constructor exactly.
        return HistoryOrderReceiptData(orderId, orderDate, orderPrice, paymentType, paymentPrice,
            secondPaymentType, secondPaymentPrice, routeFrom, routeTo, receiptStartDate, receiptStartTime,
            receiptEndDate, receiptEndTime, receiptDistance, receiptTime, driverName, driverCarNumber,
            view, carrier, dispatcher)
    }
}
