/*
 * Turns a finished-order entity and its order data into the order-finish screen model. It formats
 * the total price for the order's city and decides whether tip cards are shown. It then maps the
 * relevant tips into selection cards and picks their layout mode. The only public method, create,
 * keeps no state between calls.
 */
package coupon.factory

import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.payment.isCashOrBusinessCard
import core.location.di.RelevantTipMapper as TipsSelectionListFactory
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData

class OrderFinishUiMapper(
    private val tipsSelectionListFactory: TipsSelectionListFactory,
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter
) {

    private companion object

    fun create(
        orderFinishEntity: OrderFinishEntity,
        orderFinishedData: OrderFinishedData
    ): OrderFinishUiEntity {
        // The formatted text depends on both the raw total and the city id passed alongside it.
        val totalPrice = priceFormat.formatPriceForCity(
            orderFinishedData.totalPrice,
            orderFinishedData.cityId
        )
        // An order counts as cash here only if it was paid by cash or business card and had no
        // family score payment; for example, a cash order with a family score part counts as
        // non-cash.
        val isCashPayment = orderFinishedData.isCashOrBusinessCard &&
                !orderFinishedData.hasFamilyScorePayment()
        // Tips are shown only when tip tracking is enabled and the payment is not treated as cash;
        // otherwise an empty card list is passed on.
        val showTips = orderFinishEntity.trackingTipsEnabled && !isCashPayment
        val tips = if (showTips) {
            tipsSelectionListFactory.mapTips(orderFinishEntity.relevantTips)
        } else {
            listOf()
        }
        // A rounding tip card needs a scrollable layout
        val hasDottedCard = orderFinishEntity.relevantTips
            .find { it.isRounding } != null

        // The layout mode is chosen from all relevant tips, even when showTips is false and the
        // card list is empty: any rounding tip gives SCROLL, and none gives FIT.
        val tipsLayoutMode = if (hasDottedCard) {
            SelectionCardsComponent.LayoutMode.SCROLL
        } else {
            SelectionCardsComponent.LayoutMode.FIT
        }

        // In every model this method builds, loyaltyEntity is null, donationItem keeps its null
        // default and needInsertNewTips is true.
        return OrderFinishUiEntity(
            finalPrice = totalPrice,
            loyaltyEntity = null,
            advantageMoment = orderFinishEntity.advantageMoment,
            tips = tips,
            layoutMode = tipsLayoutMode,
            needInsertNewTips = true,
            showTips = showTips
        )
    }
}
