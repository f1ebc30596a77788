/*
 * Models an order still being assembled, with mutable tariff, payment, pricing, delivery and route
 * fields filled in step by step. Its identity is extId, generated once from the clock when the
 * object is created. As a result, equalsById matches only another PreparingOrder with the same
 * extId. The secondary constructor seeds a repeat order from an existing CmOrder's pickup address
 * and route places.
 */
package com.zennomex.domain.entity

import com.zennomex.api.entities.DateData
import com.zennomex.client.domain.entity.PaymentInfo
import com.zennomex.core.address.domain.entity.PlaceObject
import com.zennomex.domain.entity.delivery.DeliveryInfo
import com.zennomex.entity.CmOrder
import com.zennomex.entity.Order
import com.zennomex.entity.OrderStatus
import com.zennomex.feature.calculation.domain.entity.OrderPriceDataEntity
import java.util.Locale
import kotlin.math.pow

class PreparingOrder(
    override val orderId: String? = null,
    override var pickUpAddress: PlaceObject? = null
) : Order {

    override fun getCanSwitchToCashPayment(): Boolean = true
    /**
     * Takes the current milliseconds modulo 10^17 and zero-pads them to 16 digits. For example,
     * 1700000000000 becomes 0001700000000000.
     */
    val extId: String = String.format(Locale.US, "%016d", System.currentTimeMillis() % 10.0.pow(17.0).toLong())
    var orderDate: DateData = DateData()
    var bonus: String? = null
    var tariffId: Int? = null
    var tariffGroupId: Int? = null
    override var payment: PaymentInfo? = null
    var priceData: OrderPriceDataEntity? = null
    var deliveryOrderComment: String? = null
    var deliveryInfo: DeliveryInfo? = null
    var isRepeatOrder = false
    var partnerId: String? = null
    var partnerOrderId: String? = null
    var selectedTariffsInFastest: List<Int>? = null
    var isTariffGroupSelectedFromMarketplace: Boolean = false
    var displayedNearestDriverDuration: Int? = null
    var needRefreshDiscounts: Boolean? = null

    var dropOffAddresses: List<PlaceObject> = ArrayList()
        set(value) {
            // Stores a copy, so later changes to the caller's list do not alter this order's
            // route.
            field = ArrayList(value)
        }

    val calculationId: String?
        get() = priceData?.calculationId

    constructor(originOrder: CmOrder) : this() {
        originOrder.pickUpAddress?.copy()?.let {
            pickUpAddress = it
        }
        // Drops null route places and clears each remaining place's destinationId before storing
        // the list as drop-off addresses.
        val list: List<PlaceObject> = originOrder.getRoutePlaces().filterNotNull()
        for (place in list) {
            place.destinationId = null
        }
        dropOffAddresses = list
        isRepeatOrder = true
    }

    override fun equalsById(other: Order?): Boolean {
        return other is PreparingOrder && other.extId == extId
    }

    /**
     * Always null for a preparing order.
     */
    override val status: OrderStatus?
        get() = null
}
