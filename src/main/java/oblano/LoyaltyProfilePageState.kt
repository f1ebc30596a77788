/*
 * Describes the loyalty profile page as either empty or loaded with pagination items, page data
 * and the user's current position.
 */
package oblano

import app.loyalty.LoyaltyProgramPaginationItem as PaginationItem
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData

sealed class LoyaltyProfilePageState {
    
    object Empty : LoyaltyProfilePageState()
    
    data class Data(
        val paginationItems: List<PaginationItem>,
        val pageData: List<LoyaltyProgramProfilePageData>,
        val userCurrentPosition: Int
    ) : LoyaltyProfilePageState()
    
}
