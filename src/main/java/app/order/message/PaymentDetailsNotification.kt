/*
 * Notification with an order's payment breakdown: total, first and second payment amounts,
 * cashback, payment type, business card, tariff, driver and rating flag. Only the order id, city
 * id, title and text are public, and every other field is private.
 */
package app.order.message

import java.util.Calendar
import tgf.core.constants.PaymentType

class PaymentDetailsNotification(
    val orderId: Long,
    val orderCityId: Int,
    private val driverId: String,
    private val driverType: Int,
    private val tariffId: Int,
    private val isOrderRated: Boolean,
    private val totalOrderAmount: Int,
    private val firstPaymentAmount: Int,
    private val secondPaymentAmount: Int,
    private val cashbackAmount: Int,
    private val paymentType: PaymentType,
    private val businessCardId: String,
    private val clientId: Long,
    private val tWork: Long,
    val notificationTitle: String,
    val notificationText: String,
    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
