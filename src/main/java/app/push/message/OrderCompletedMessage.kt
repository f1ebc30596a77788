/*
 * Completed-order push data. Only the order id and the notification title and text are public;
 * amounts, payment, tariff and client fields stay private to the class.
 */
package app.push.message

import java.util.Calendar
import tgf.core.constants.PaymentType

internal class OrderCompletedMessage(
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
	date: Calendar?) :
    PushMessage(type, needCallback, callbackId, date)
