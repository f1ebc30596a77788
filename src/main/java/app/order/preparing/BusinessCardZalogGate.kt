/*
 * Declares a gate for the business-card zalog: whether it is required, a Flow of its amount, and a
 * suspending confirmation for a draft that returns an OrderTrackingResult.
 */
package app.order.preparing

import app.order.result.OrderTrackingResult
import kotlinx.coroutines.flow.Flow
import tgf.core.order.domain.entity.preparing.OrderDraft

interface BusinessCardZalogGate {

    fun isBusinessCardZalogRequired(): Boolean

    fun observeZalogAmount(): Flow<Long>

    suspend fun confirmBusinessCardZalog(
        order: OrderDraft,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean
    ): OrderTrackingResult
}
