/*
 * Lists the screen actions AddCouponPresenter can call on the promo-code screen: focus and
 * keyboard control, text and size updates, errors, loading state, and finishing with or without a
 * result.
 */
package app.inject

import app.resids.MvpView
import com.zennomex.presentation.entity.PromoCodeInfoArgs

interface AddCouponView : MvpView {

    fun setInputFocusable(isEnabled: Boolean)

    fun dismissInfoDialog()

    fun showKeyboard()

    fun hideKeyboard()

    fun adjustTextSizeToFit(textSize: Float)

    fun setPromoCodeTextSize(textSize: Float)

    fun setPromoCode(promoCode: String?)

    fun showError(description: String?)

    fun clearPromoCodeInput()

    fun setLoading(progress: Boolean)

    fun finishWithResult(result: Int, args: PromoCodeInfoArgs)

    fun finish()

}
