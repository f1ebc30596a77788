/*
 * Holds the display-ready state of the order-finish screen: the formatted final price, optional
 * loyalty, donation and advantage data, and the tip cards with their layout mode and visibility
 * flags.
 */
package coupon.factory

import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem
import com.zennomex.feature.donation.data.entity.DonationData as DonationItem

data class OrderFinishUiEntity(
    val finalPrice: String,
    val loyaltyEntity: LoyaltyEntity?,
    val donationItem: DonationItem? = null,
    val advantageMoment: OrderFinishEntity.AdvantageMoment?,
    val tips: List<SelectionCardItem>,
    val layoutMode: SelectionCardsComponent.LayoutMode,
    val needInsertNewTips: Boolean,
    val showTips: Boolean,
) {
    class LoyaltyEntity
}
