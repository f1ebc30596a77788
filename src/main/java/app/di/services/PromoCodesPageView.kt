/*
 * Extends the discount presenter contract with a retry action for the promo code page.
 */
package app.di.services

import app.promocodes.PromoCodesView
import promo.discount.DiscountPresenter

interface PromoCodesPageView : DiscountPresenter<PromoCodesView> {
    fun onRetryClicked()
}
