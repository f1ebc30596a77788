/*
 * Snapshot of menu screen data: cashback, description, optional balance and subscription, discount
 * card resources and the listed menu items.
 */
package menu2

import app.menu.MenuItem
import com.zennomex.R

data class MenuState(
    val cashback: String,
    val description: String,
    val balance: String? = null,
    val subscriptionName: String? = null,
    val subscriptionPointColor: Int = R.attr.cm_brand_color,
    val hasNewDiscounts: Boolean = false,
    val discountCardIcon: Int,
    val discountCardBackground: Int,
    val menuItems: List<MenuItem>
)
