package app.push.message

import java.util.Calendar

import tgf.core.constants.PaymentType

/**
 * Пуш сообщение о завершении заказа
 */
class OrderFinishedPush(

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
) : PushMessage(type, needCallback, callbackId, date)
