/*
 * Payment notification for an order with total amount, payment type, tariff, business card and
 * client. Only the order id, title and text are public, and the rest stay private.
 */
package app.order.message

import java.util.Calendar
import tgf.core.constants.PaymentType

class PaymentNotification(
    val orderId: Long,
    private val orderCityId: Int,
    private val tariffId: Int,
    private val totalOrderAmount: Int,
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
