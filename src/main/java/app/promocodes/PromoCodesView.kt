/*
 * View contract for the promo-codes screen; it adds nothing to DiscountView.
 */
package app.promocodes

import promo.discount.DiscountView

interface PromoCodesView : DiscountView
