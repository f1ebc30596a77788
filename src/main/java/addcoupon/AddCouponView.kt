/*
 * Presenter contract for the coupon entry screen: it is bound to a PromoCodeView and also receives
 * screen actions as an ActionListener.
 */
package addcoupon

import com.zennomex.presentation.entity.AddCouponArgs
import app.core.mvp.ActionListener
import app.core.mvp.Presenter
import promocode.PromoCodeView

interface AddCouponView : Presenter<PromoCodeView>, ActionListener {
    fun setTextSize(textSize: Float)

    fun showLoading()

    fun hideKeyboard()

    fun showError()

    /**
     * The args are nullable, so implementations must handle null.
     */
    fun showCouponArgs(addCouponArgs: AddCouponArgs?)

    fun applyPromoCode(promoCode: String?)

    fun start()

    fun showSuccess()

    fun updateInputState(isInputFieldFulled: Boolean, inputLength: Int)
}
