package com.zennomex.entity

import com.zennomex.client.domain.entity.PaymentInfo
import com.zennomex.core.address.domain.entity.PlaceObject

/**
 * An order as the app holds it (CmOrder once placed).
 */
interface Order {
    val orderId: String?
    val status: OrderStatus?
    var payment: PaymentInfo?
    var pickUpAddress: PlaceObject?

    fun getCanSwitchToCashPayment(): Boolean

    fun equalsById(other: Order?): Boolean
}
