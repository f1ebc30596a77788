/*
 * Presenter contract for the promo codes page that adds a retry callback.
 */
package app.notifications

import presentation.coupon.Presenter
import promocodes.ui.PromoCodesView

interface PromoCodesPageView : Presenter<PromoCodesView> {

    fun onRetryClicked()
}
