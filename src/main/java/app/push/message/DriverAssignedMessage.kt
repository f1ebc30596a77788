/*
 * Carries a driver assignment for an order: order and city ids, tariff, payment type and amounts,
 * card, client and driver ids, and notification text. Only the last four arguments reach
 * PushMessage.
 */
package app.push.message

import java.util.Calendar

import tgf.core.constants.PaymentType

/**
 * No checks run here, so any prices may be zero or negative, and the split into first and second
 * payment is not compared with totalPrice.
 */
class DriverAssignedMessage(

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

) : PushMessage(type, needCallback, callbackId, date)
