package coupon.info.presenter

import app.core.mvp.Presenter
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import coupon.info.CouponInfoView

/**
 * Presenter of the promo code details sheet (coupon.info.CouponInfoFragment); implemented by
 * CouponInfoBsPresenterImpl.
 */
interface CouponInfoPresenter : Presenter<CouponInfoView> {

    /** Takes the screen arguments; without them the sheet cannot show anything. */
    fun initArgs(promoCodeInfoArgs: PromoCodeInfoArgs?)

    /** Fills the attached view with the promo code. */
    fun render()

    /** The user switched the promo code on or off. */
    fun onActiveChanged(isActive: Boolean)

    fun onCloseClick()

    /** The switch of a promo code that is not valid yet was touched. */
    fun showFuturePromocodeToast()

    /** The switch of a promo code that does not fit the order being prepared was touched. */
    fun validatePromoCode()
}
