/*
 * Describes a newly placed order: ids, tariff, payment type and amounts, card and client ids, an
 * in-city flag, a driver count and notification text. The trailing four arguments go to
 * PushMessage.
 */
package app.push.message

import java.util.Calendar

import tgf.core.constants.PaymentType

/**
 * The constructor does no validation: driversCount and every price accept any Int, and date may be
 * null.
 */
class OrderPlacedMessage(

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

) : PushMessage(type, needCallback, callbackId, date)
