/*
 * Holds the data of a driver-car-changed notification: order, driver, car, price and payment
 * details plus display title and text, with the shared notification fields handed to
 * NotificationBase.
 */
package app.order.message

import java.util.Calendar
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType

/**
 * Only orderId and the notification title and text are public, so orderCityId is private here;
 * both car locations may be null.
 */
class DriverCarChangedPush(
    val orderId: Long,
    private val orderCityId: Int,
    private val driverId: String,
    private val driverType: Int,
    private val driverName: String,
    private val driverSecondName: String,
    private val carTariffId: Int,
    private val carBrend: String,
    private val carModel: String,
    private val carColor: String,
    private val carPlateNumber: String,
    private val carLocation: LatLng?,
    private val carPrevLocation: LatLng?,
    private val carDistanceKm: Double,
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
