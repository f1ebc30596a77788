/*
 * Names the view type of the promo codes screen and adds nothing to CouponsView.
 */
package promocodes.ui

import presentation.coupon.DiscountView as CouponsView

interface PromoCodesView : CouponsView
