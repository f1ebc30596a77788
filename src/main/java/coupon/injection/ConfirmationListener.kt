/*
 * Adds a confirmation callback to the DiscountView contract.
 */
package coupon.injection

import promo.discount.DiscountView

interface ConfirmationListener : DiscountView {
    fun onConfirmed()
}
