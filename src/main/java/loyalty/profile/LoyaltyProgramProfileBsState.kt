/*
 * Holds the immutable state of a loyalty program profile with two independent parts, content and
 * referral. A new state can be made by copying one part while keeping the other.
 */
package loyalty.profile

import app.loyalty.LoyaltyProgramPaginationItem
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData

data class LoyaltyProgramProfileBsState(
    val contentState: ContentState,
    val referralState: ReferralState
) {
    /**
     * Lists and position exist only in LoadedContent; Loading carries nothing.
     */
    sealed class ContentState {
        object Loading : ContentState()

        /**
         * Nothing here ties the sizes of the two lists together or bounds userCurrentPosition, so
         * readers must check ranges themselves.
         */
        data class LoadedContent(
            val paginationItems: List<LoyaltyProgramPaginationItem>,
            val pageData: List<LoyaltyProgramProfilePageData>,
            val userCurrentPosition: Int
        ) : ContentState()
    }

    /**
     * Only ReferralBanner carries data. The other three are singletons that are matched by type.
     */
    sealed class ReferralState {
        data class ReferralBanner(
            val referralCode: String,
            val bannerDescriptionText: String
        ) : ReferralState()

        object ReferralIdle : ReferralState()
        object ReferralHidden : ReferralState()
        object ReferralError : ReferralState()
    }
}
