/*
 * Turns order-finish domain data into an OrderFinishUiEntity: it formats the price in the order's
 * currency, decides whether tips are shown, builds tip cards through TipItemsBuilder and picks a
 * card layout.
 */
package app.ride.finish

import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.rating.TipItemsBuilder
import app.rating.payment.isCashOrBusinessCardPayment
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData

class OrderFinishUiMapper(
        private val tipsSelectionListFactory: TipItemsBuilder,
        private val resourceUtils: ResourceProvider,
        private val priceFormat: PriceFormatter
) {

    fun map(orderFinishEntity: OrderFinishEntity, orderFinishedData: OrderFinishedData): OrderFinishUiEntity {
        val formattedPrice = priceFormat.formatPriceForCity(
                orderFinishedData.price,
                orderFinishedData.currency
        )
        // Tips need the feature flag plus either a payment that is neither cash nor business card,
        // or explicit permission; e.g. tipsEnabled true, cash payment and isTipsAllowed false give
        // no tips.
        val isNeedToShowTips = orderFinishEntity.tipsEnabled && (!orderFinishedData.isCashOrBusinessCardPayment() || orderFinishedData.isTipsAllowed)
        val tips = if (isNeedToShowTips) {
            tipsSelectionListFactory.buildTipItems(
                    orderFinishEntity.relevantTips,
                    orderFinishedData.currency
            )
        } else {
            emptyList()
        }

        // The layout is chosen from relevantTips even when tips are hidden, and a single wide tip
        // switches the whole row to SCROLL.
        val layout = if (orderFinishEntity.relevantTips.any { it.isWide })
            SelectionCardsComponent.LayoutMode.SCROLL
        else
            SelectionCardsComponent.LayoutMode.FIT

        // donationItem keeps its null default, and needInsertNewTips is always true here.
        return OrderFinishUiEntity(
                finalPrice = formattedPrice,
                loyaltyEntity = null,
                advantageMoment = orderFinishEntity.advantageMoment,
                tips = tips,
                layoutMode = layout,
                needInsertNewTips = true,
                showTips = isNeedToShowTips
        )
    }

}
