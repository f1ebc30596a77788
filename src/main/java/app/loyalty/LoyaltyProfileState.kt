/*
 * Wraps loyalty profile page data as the single Data state variant.
 */
package app.loyalty

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData

sealed class LoyaltyProfileState {

    data class Data(val data: LoyaltyProgramProfilePageData) : LoyaltyProfileState()

}
