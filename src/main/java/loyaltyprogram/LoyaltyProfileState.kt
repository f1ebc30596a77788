/*
 * Sealed state for the loyalty profile, where Data wraps the page data shown.
 */
package loyaltyprogram

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData

sealed class LoyaltyProfileState {

    data class Data(
        val data: LoyaltyProgramProfilePageData
    ) : LoyaltyProfileState()
}
