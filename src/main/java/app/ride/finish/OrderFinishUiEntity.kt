/*
 * Screen state for a finished order as built by OrderFinishUiMapper: formatted price, tip cards
 * with layout mode and visibility flags, and optional loyalty, donation and advantage data.
 */
package app.ride.finish

import app.rating.donation.DonationItem
import app.ui.selectioncard.SelectionCardItemModel
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity

data class OrderFinishUiEntity(
        val finalPrice: String,
        val loyaltyEntity: LoyaltyEntity?,
        val donationItem: DonationItem? = null,
        val advantageMoment: OrderFinishEntity.AdvantageMoment?,
        val tips: List<SelectionCardItemModel>,
        val layoutMode: SelectionCardsComponent.LayoutMode,
        val needInsertNewTips: Boolean,
        val showTips: Boolean
) {
    /**
     * Has no fields; the mapper always sets loyaltyEntity to null.
     */
    class LoyaltyEntity
}
