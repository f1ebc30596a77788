/*
 * Defines the calls a presenter uses to drive the promo code screen: setting, clearing and
 * resizing the input, showing progress, errors and the keyboard, and closing the screen with or
 * without a result.
 */
package promocode

import com.zennomex.presentation.entity.PromoCodeInfoArgs
import app.core.mvp.MessageDisplay

interface PromoCodeView : MessageDisplay {

    fun setPromoCode(promoCode: String?)

    fun showProgress(progress: Boolean)

    fun showErrorDescription(description: String?)

    fun clearPromoCodeInput()

    fun hideKeyboard()

    fun showKeyboard()

    fun finishWithResult(result: Int, args: PromoCodeInfoArgs)

    fun finish()

    fun onTextSizeChanged(textSize: Float)

    fun setPromoCodeTextSize(textSize: Float)

    fun dismissInfoDialog()

    fun setInputFocusEnabled(isEnabled: Boolean)
}
