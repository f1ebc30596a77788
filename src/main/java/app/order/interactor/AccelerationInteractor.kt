/*
 * Declares the acceleration operations for an order. These cover loading, observing and clearing
 * acceleration offers, paying for or starting an acceleration, and checking whether an order is
 * accelerated. They also cover notification flags keyed by both a tag and an order id.
 * Payment-style calls suspend and return a StatusResult. Offers can be read directly, fetched, or
 * observed as a flow.
 */
package app.order.interactor

import cyberen.AccelerationOffersState as AccelerationState
import kotlinx.coroutines.flow.Flow
import app.order.response.AccelerationOffersResponse
import network.result.StatusResult
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity

interface AccelerationInteractor {

    fun getAccelerationOffers(orderId: Long): List<AccelerationOfferEntity>

    fun reset()

    fun hasNotification(tag: String, orderId: Long): Boolean

    fun setNotified(tag: String, orderId: Long)

    suspend fun payForAcceleration(
        cityId: Int,
        orderId: Long,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int
    ): StatusResult

    fun isAccelerated(orderId: Long): Boolean

    fun clearOffers(orderId: Long)

    fun observeOffers(orderId: Long): Flow<AccelerationOffersResponse>

    /**
     * Get available offers for acceleration
     * @param orderId Order id
     */
    suspend fun getOffers(orderId: Long, forceNetwork: Boolean = false): AccelerationOffersResponse

    suspend fun startAcceleration(
        cityId: Int,
        orderId: Long,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int
    ): StatusResult

    fun observeAcceleration(): Flow<AccelerationState>

    /**
     * Unlike payForAcceleration, orderId comes before cityId here, so callers passing these by
     * position must follow this order.
     */
    suspend fun payAccelerationByDriver(
        orderId: Long,
        cityId: Int,
        paymentType: PaymentType,
        cleanFirstPaymentPrice: Int,
        accelerationPrice: Int,
        driverId: String
    ): StatusResult
}
