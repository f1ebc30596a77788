/*
 * Holds a driver-assigned notification's order, tariff, payment and price data with its display
 * text, passing the shared fields to NotificationBase.
 */
package app.order.message

import java.util.Calendar
import tgf.core.constants.PaymentType

/**
 * tariffId, secondPaymentPrice, businessCardId, clientId and tWork are private; all other
 * properties are public.
 */
class DriverAssignedPush(
    val orderId: Long,
    val orderCityId: Int,
    private val tariffId: Int,
    val paymentType: PaymentType,
    val totalPrice: Int,
    val firstPaymentPrice: Int,
    private val secondPaymentPrice: Int,
    private val businessCardId: String,
    private val clientId: Long,
    private val tWork: Long,
    val driverId: String,
    val accelerationPrice: Int,
    
    val notificationTitle: String,
    val notificationText: String,

    type: Int,
    needCallback: Boolean,
    callbackId: String,
    date: Calendar?
) : NotificationBase(type, needCallback, callbackId, date)
