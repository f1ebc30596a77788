/*
 * Declares the presenter side of adding a coupon, which accepts arguments, drives the promo code
 * input and its error, keyboard and progress display, and re-declares the inherited start.
 */
package coupon

import com.zennomex.presentation.entity.AddCouponArgs
import app.resids.ActionCallbacks
import app.resids.MvpPresenter
import couponview.AddCouponMvpView

internal interface AddCouponView : MvpPresenter<AddCouponMvpView>, ActionCallbacks {

    fun applyArgs(addCouponArgs: AddCouponArgs)

    fun showPromoCode(promoCode: String)

    override fun start()

    fun showError()

    fun hideKeyboard()

    fun hideProgress()

    fun updateInputState(isInputFieldFulled: Boolean, inputLength: Int)

    fun setTextSize(textSize: Float)

    fun clearInput()
}
