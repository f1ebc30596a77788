/*
 * Declares the operations for an order's acceleration offers: a flow of offer state, fetching
 * offers, three kinds of payment that return a BaseResult, tracking and cancelling requests by tag
 * and order, and keeping a per-order receipt that can be checked or invalidated.
 */
package app.order.interactor

import app.order.result.AccelerationOffersResult
import core.result.BaseResult
import kotlinx.coroutines.flow.Flow
import cyberen.AccelerationOffersState
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity

interface OrderAccelerationInteractor {

    fun observeState(): Flow<AccelerationOffersState>
    suspend fun getOffers(orderId: Long, forceNetwork: Boolean = false): AccelerationOffersResult
    suspend fun payFirstPayment(
        cityId: Int,
        orderId: Long,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int,
    ): BaseResult

    fun observeReceiptInfo(orderId:Long): Flow<AccelerationOffersResult>
    fun getAccelerationOffers(orderId: Long): List<AccelerationOfferEntity>?

    suspend fun payRemainder(
        cityId: Int, orderId: Long,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int,
    ): BaseResult

    /**
     * Unlike payFirstPayment and payRemainder, this takes orderId before cityId, so positional
     * calls must keep that order.
     */
    suspend fun payAcceleration(
        orderId: Long, cityId: Int, paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int,
        driverId: String,
    ): BaseResult

    fun cancelRequest(tag: String, orderId: Long)
    fun isRequestPending(tag: String, orderId: Long): Boolean
    fun clearOffersCache()
    fun isReceiptAvailable(orderId: Long): Boolean
    fun invalidateReceipt(orderId: Long)

}
