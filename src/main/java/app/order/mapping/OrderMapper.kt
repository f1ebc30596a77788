/*
 * Builds and updates TGFOrder values from order tracking data. updateOrderState merges a polled
 * OrderStateEntity into an existing order and copies it only when status, driver, car or price
 * differ; withStatus does the same for status alone. toTgfOrder checks an OrderTrackingResult and
 * hands its draft to buildTgfOrder. buildTgfOrder clears saved-address identity, converts payments
 * to history form and fills the settings flags, yielding null when no pickup address exists.
 */
package app.order.mapping

import app.places.SearchItemType as AddressItemType
import app.places.AddressType as FavoriteAddressType
import app.order.result.OrderTrackingResult
import app.order2.CrossCityChecker
import app.order2.PaymentSplitter
import app.tariff.TaximeterPrice
import app.tariff.category.TariffCategoryMapper
import app.android.extensions.copyDateTimeFrom
import app.ui.insets.FlagUtils
import java.util.Calendar
import java.util.TimeZone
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
import tgf.core.payment.domain.entity.PersonalAccountPayment
import tgf.core.payment.domain.entity.SimplePayment

/**
 * Returns the same instance when the derived status, driver id, car id and price all match the
 * current order.
 */
fun TGFOrder.updateOrderState(
    autopilotHelper: CrossCityChecker,
    state: OrderStateEntity
): TGFOrder {
    // Status depends on the polled state plus whether autopilotHelper treats this order as
    // cross-city.
    val status = OrderStatus.create(
        internalOrderStatus = state.internalOrderStatus,
        internalCarStatus = state.carStatus,
        isInAutopilot = autopilotHelper.isCrossCityOrder(this),
        isDriverOnAnotherOrder = state.isDriverOnAnotherOrder
    )
    var orderStateChanged = status != this.status
    val driverId = state.driverId
    // A null driverId differs from a known driver, so it counts as a change and the copy's driver
    // becomes null through driverId?.let.
    if (driverId != this.driver?.id) {
        orderStateChanged = true
    }
    val carId = state.carId
    // A null carId never counts as a change and the existing car is kept; a new id yields a
    // HistoryOrderCar holding only that id and empty strings.
    if (carId != null && carId != this.car?.id) {
        orderStateChanged = true
    }
    if (state.price != this.price.totalPrice) {
        orderStateChanged = true
    }
    return when {
        orderStateChanged -> this.copy(
            price = this.price.copy(
                totalPrice = state.price
            ),
            driver = driverId?.let {
                // An existing driver keeps its other fields and only gets the new id and type;
                // with no driver a fresh HistoryOrderDriver is made.
                this.driver?.copy(
                    id = it,
                    type = state.driverType
                )
                ?: HistoryOrderDriver(it, state.driverType)
            },
            car = if (carId != null && carId != this.car?.id)
                HistoryOrderCar(carId, "", "", "", "")
            else
                this.car,
            status = status
        )
        else -> this
    }
}

/**
 * Copies only when the status differs, so an equal status returns the same instance.
 */
fun TGFOrder.withStatus(status: OrderStatus): TGFOrder {
    if (this.status != status) {
        return this.copy(
            status = status
        )
    }
    return this
}

/**
 * uniquePaymentId comes from the bank card id, the business card's cardId or the parent phone
 * number; simple, insurance and personal account payments carry null.
 */
private fun PaymentInfo.toHistoryPayment(): HistoryOrderPayment {
    return when (this) {
        is BankCardPayment -> HistoryOrderPayment(
            type = this.paymentType,
            uniquePaymentId = this.card.id
        )
        is BusinessCardPayment -> HistoryOrderPayment(
            type = this.paymentType,
            uniquePaymentId = this.card.cardId
        )
        is FamilyScorePayment -> HistoryOrderPayment(
            type = this.paymentType,
            uniquePaymentId = this.parentPhoneNumber
        )
        is SimplePayment, is InsurancePayment, is PersonalAccountPayment -> HistoryOrderPayment(
            type = this.paymentType,
            uniquePaymentId = null
        )
    }
}

/**
 * Drops saved and favorite identity: item type ADDRESS, empty name, favorite type UNKNOWN and
 * favorite id -1, so the order holds plain addresses.
 */
private fun AddressEntity.clearAddressName(): AddressEntity {
    return copy(
        itemType = AddressItemType.ADDRESS,
        details = details.copy(name = ""),
        favoriteAddressType = FavoriteAddressType.UNKNOWN,
        favoriteAddressId = -1L
    )
}

/**
 * Needs isOk plus non-null order and price; a price that isn't a TaximeterPrice gives
 * TaximeterType.NONE.
 */
fun OrderTrackingResult.toTgfOrder(cityTimeZone: TimeZone?): TGFOrder? {
    return if (isOk && order != null && price != null) {
        val tariffPrice = price as? TaximeterPrice
        val taximeterType = tariffPrice?.taximeterType ?: TaximeterType.NONE
        order.buildTgfOrder(
            id = orderId,
            price = price.price,
            correctOrderPayments = realOrderPayments,
            taximeterType = taximeterType,
            isUpcomingOrder = isUpcomingOrder,
            cityTimeZone = cityTimeZone
        )
    } else {
        null
    }
}

fun OrderDraft.buildTgfOrder(
    id: Long,
    price: Int,
    correctOrderPayments: PaymentSplitter.PaymentSplit?,
    taximeterType: TaximeterType,
    isUpcomingOrder: Boolean,
    cityTimeZone: TimeZone?
): TGFOrder? {
    // Without a pickup address no order is built and null is returned.
    val pickUpAddress = pickUpAddress?.clearAddressName() ?: return null
    val startTime = Calendar.getInstance().apply {
        // With a null cityTimeZone the default zone from Calendar.getInstance stays in effect.
        if (cityTimeZone != null) {
            timeZone = cityTimeZone
        }
        copyDateTimeFrom(this@buildTgfOrder.date.getDate())
    }

    var settings = 0L
    val orderDate = date
    // Flag 8 is set only for a NearOrderTime that isn't scheduled.
    if (orderDate is NearOrderTime && !orderDate.isScheduled()) {
        settings = FlagUtils.setFlag(settings, 8)
    }

    val tariffId = tariff.id
    val tariffCategoryMapper = TariffCategoryMapper
    // Flag 26 is added on top of any flag already set, when the tariff id is a fixed one.
    if (tariffCategoryMapper.isFixedTariffId(tariffId)) {
        settings = FlagUtils.setFlag(settings, 26)
    }
    val categoryId = tariff.cityId
    val tariffService = tariff.service
    // Each built order starts as ACCEPTED with the DEFAULT car status, carrying isUpcomingOrder.
    val orderStatus =
        OrderStatus.ACCEPTED(InternalOrderStatus.ACCEPTED, InternalCarStatus.DEFAULT, isUpcomingOrder)
    val dropOffAddresses = dropOffAddresses.map { it.clearAddressName() }.toMutableList()
    // The second price is the split's secondPaymentPrice or else priority; with a split of 150 it
    // is 150, with no split and priority 50 it is 50; the other numbers start at zero.
    val priceData = HistoryOrderPrice(
        price,
        correctOrderPayments?.secondPaymentPrice ?: priority,
        0,
        0,
        0,
        false,
        0,
        0,
        0
    )
    // Split payments win over the draft's own; the second payment stays null when neither a split
    // nor lastPayment exists.
    val firstPayment = correctOrderPayments?.firstPayment?.toHistoryPayment()
        ?: payment.toHistoryPayment()
    val secondPayment = correctOrderPayments?.secondPayment?.toHistoryPayment()
        ?: lastPayment?.toHistoryPayment()
    // Arguments are positional, so their order must match the TGFOrder constructor.
    return TGFOrder(
        id,
        categoryId,
        tariffService,
        orderStatus,
        startTime,
        tariffId,
        pickUpAddress,
        dropOffAddresses,
        priceData,
        firstPayment,
        secondPayment,
        null,
        null,
        truckOptions,
        options,
        passengerData,
        taximeterType,
        null,
        false,
        false,
        0L,
        settings,
        0L,
        false
    )
}
