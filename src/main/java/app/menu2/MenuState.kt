/*
 * Immutable menu screen state; balance and subscription name may be null, and the point color
 * defaults to a theme attribute id.
 */
package app.menu2

import com.zennomex.R
import menu2.MenuListItem

data class MenuState(
	val cashback: String,
	val description: String,
	val balance: String? = null,
	val subscriptionName: String? = null,
	val subscriptionPointColor: Int = R.attr.cm_brand_color,
	val hasNewDiscounts: Boolean = false,
	val discountCardIcon: Int,
	val discountCardBackground: Int,
	val menuItems: List<MenuListItem>
)
