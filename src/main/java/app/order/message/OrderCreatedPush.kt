/*
 * Holds an order-created notification's order, tariff, payment, price and driver-count data with
 * its display text, passing the shared fields to NotificationBase.
 */
package app.order.message

import java.util.Calendar
import tgf.core.constants.PaymentType

/**
 * tariffId, secondPaymentPrice, businessCardId, clientId, tWork and driversCount are private; all
 * other properties are public.
 */
class OrderCreatedPush(
    val orderId: Long,
    val orderCityId: Int,
    private val tariffId: Int,
    val paymentType: PaymentType,
    val totalPrice: Int,
    val firstPaymentPrice: Int,
    private val secondPaymentPrice: Int,
    private val businessCardId: String,
    val orderInCity: Boolean,
    private val clientId: Long,
    private val tWork: Long,
    val accelerationPrice: Int,
    private val driversCount: Int,

    val notificationTitle: String,
    val notificationText: String,

    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
