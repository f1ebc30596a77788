/*
 * Builds the app's TGFOrder from server order data and keeps it in step with live state.
 * createOrderFromData checks the tracking response and passes its draft, price, payment split and
 * taximeter type to buildOrder. buildOrder reduces the addresses to plain addresses, sets the date
 * in the city's time zone, sets flag bits and maps payments through toHistoryOrderPayment. update
 * and withStatus later refresh an existing order, and both return the receiver itself when their
 * checks find no change.
 */
package order.converter

import app.android.extensions.copyDateTimeFrom
import app.android.extensions.setBit
import app.order2.CrossCityChecker as OrderTimingCheck
import app.order2.PaymentSplitter
import app.order.response.OrderTrackingResponse
import app.places.AddressType
import app.places.SearchItemType
import app.tariff.calculation.TaximeterTariffPrice
import app.tariff4.TariffCategoryMapper
import tgf.core.addresses.entity.AddressEntity
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.constants.OrderStatus
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.history.HistoryOrderCar
import tgf.core.order.domain.entity.history.HistoryOrderDriver
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import tgf.core.order.domain.entity.history.HistoryOrderPrice
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.SimplePayment

import java.util.Calendar
import java.util.TimeZone

/**
 * Rebuilds the status from the state's order and car status, the cross-city check and whether the
 * driver is busy on another order. Only differences in status, driver id, car id or price cause a
 * copy to be made.
 */
fun TGFOrder.update(autopilotHelper: OrderTimingCheck, state: OrderStateEntity): TGFOrder {
    var needToUpdateOrder = false
    val newStatus = OrderStatus.factory.create(
            state.orderStatus,
            state.carStatus,
            autopilotHelper.isCrossCityOrder(this),
            state.isDriverOnAnotherOrder
    )
    if (status != newStatus) {
        needToUpdateOrder = true
    }
    val newDriverId = state.driverId
    // A null driver id counts as a change when the order has a driver. For example, driver 42 with
    // a state driverId of null sets the flag, and the copy gets a null driver.
    if (driver?.id != newDriverId) {
        needToUpdateOrder = true
    }
    val newCarId = state.carId
    // A missing car id in the state is not a change, and the current car is kept.
    if (newCarId != null && car?.id != newCarId) {
        needToUpdateOrder = true
    }
    val newPrice = state.price
    if (newPrice != price.totalPrice) {
        needToUpdateOrder = true
    }
    var updatedDriver: HistoryOrderDriver? = null
    if (newDriverId != null) {
        // Keeps the existing driver's other fields and replaces only the id and type. When there
        // is no current driver, a new one is built from the state.
        updatedDriver = driver?.copy(
                id = newDriverId,
                type = state.driverType
        ) ?: HistoryOrderDriver(newDriverId, state.driverType)
    }
    var updatedCar = car
    if (newCarId != null) {
        // A different car id produces a car with only the id filled and every text field empty.
        updatedCar = if (newCarId != car?.id) {
            HistoryOrderCar(newCarId, "", "", "", "")
        } else {
            car
        }
    }
    // When no change is found, the driver and car values built above are discarded.
    return if (!needToUpdateOrder) {
        this
    } else copy(
            price = price.copy(totalPrice = newPrice),
            driver = updatedDriver,
            car = updatedCar,
            status = newStatus
    )
}

fun TGFOrder.withStatus(status: OrderStatus): TGFOrder {
    if (this.status == status) {
        return this
    }
    return copy(status = status)
}

/**
 * Picks an identifier for each payment kind: the card's unique payment id for bank and business
 * cards, the parent's phone number for family score, and null for insurance and simple payments.
 */
private fun PaymentInfo.toHistoryOrderPayment(): HistoryOrderPayment {
    if (this is BankCardPayment) {
        return HistoryOrderPayment(paymentType, cardInfo.uniquePaymentId())
    } else if (this is BusinessCardPayment) {
        return HistoryOrderPayment(paymentType, cardInfo.uniquePaymentId())
    } else if (this is FamilyScorePayment) {
        return HistoryOrderPayment(paymentType, parentPhoneNumber)
    } else if (this is InsurancePayment) {
        return HistoryOrderPayment(paymentType, null)
    } else if (this is SimplePayment) {
        return HistoryOrderPayment(paymentType, null)
    }
    // Any other PaymentInfo subtype ends here with an exception.
    throw NoWhenBranchMatchedException()
}

/**
 * Очищает все что не относится к адресу
 */
private fun AddressEntity.clearAddressDetails(): AddressEntity {
    val address = this
    // Each copy works on the previous result. The details copy reads the original details, which
    // the earlier copy leaves unchanged.
    return address.copy(itemType = SearchItemType.ADDRESS)
            .copy(details = address.details.copy(name = ""))
            .copy(addressType = AddressType.UNKNOWN)
            .copy(addressId = -1)
}

/**
 * Returns null when tracking is unavailable or the response lacks its order or price. Only a
 * TaximeterTariffPrice supplies a taximeter type; any other price gives NONE.
 */
fun OrderTrackingResponse.createOrderFromData(cityTimeZone: TimeZone?): TGFOrder? {
    val orderTrackingResponse = this
    if (!isOrderTrackingAvailable) {
        return null
    }
    val orderResponse = orderTrackingResponse.order
    val priceResponse = orderTrackingResponse.price
    return if (orderResponse == null || priceResponse == null) {
        null
    } else orderResponse.buildOrder(
            orderTrackingResponse.orderId,
            priceResponse.totalPrice(),
            orderTrackingResponse.realOrderPayments,
            (priceResponse as? TaximeterTariffPrice)?.taximeterType ?: TaximeterType.NONE,
            isUpcomingOrder,
            cityTimeZone
    )
}

/**
 * Returns null when the draft has no pickup address. Otherwise it builds an ACCEPTED order with
 * the DEFAULT car status.
 */
fun OrderDraft.buildOrder(
    id: Long,
    price: Int,
    correctOrderPayments: PaymentSplitter.PaymentSplit?,
    taximeterType: TaximeterType,
    isUpcomingOrder: Boolean,
    cityTimeZone: TimeZone?
): TGFOrder? {
    var order: TGFOrder? = null
    val clearedPickUpAddress = pickUpAddress?.clearAddressDetails()
    if (clearedPickUpAddress != null) {
        // The date starts at the current moment and takes the city's time zone, if one is given,
        // before the draft's date and time are copied in.
        val orderDate = Calendar.getInstance()
        cityTimeZone?.let { orderDate.timeZone = cityTimeZone }
        orderDate.copyDateTimeFrom(date.calendar())
        val orderTime = date
        // Flags start at zero, and only the two bits below are set here.
        var orderFlags = 0L

        // bit 8: near-time order that is not "as soon as possible"
        if (orderTime is NearOrderTime && !orderTime.isAsap) {
            orderFlags = orderFlags.setBit(8)
        }

        // bit 26: special tariff
        if (TariffCategoryMapper.isSpecialTariffId(tariff.tariffId())) {
            orderFlags = orderFlags.setBit(26)
        }
        // Payments come from the split when it is present. Otherwise they come from the draft's
        // payment and paymentInfo, so the second payment may be null.
        order = TGFOrder(
                id,
                tariff.cityId(),
                tariff.service(),
                OrderStatus.ACCEPTED(
                        InternalOrderStatus.ACCEPTED,
                        InternalCarStatus.DEFAULT,
                        isUpcomingOrder
                ),
                orderDate,
                tariff.tariffId(),
                clearedPickUpAddress,
                dropOffAddresses.map { mItem -> mItem.clearAddressDetails() },
                HistoryOrderPrice(price,
                        correctOrderPayments?.secondPaymentPrice ?: passengerCount,
                        0, 0, 0, false, 0, 0, 0),
                correctOrderPayments?.firstPayment?.toHistoryOrderPayment() ?: this.payment.toHistoryOrderPayment(),
                correctOrderPayments?.secondPayment?.toHistoryOrderPayment()
                        ?: paymentInfo?.toHistoryOrderPayment(),
                null,
                null,
                truckOptions,
                options,
                passenger,
                taximeterType,
                null,
                false,
                false,
                0L,
                orderFlags,
                0L,
                false
        )
    }
    return order
}
