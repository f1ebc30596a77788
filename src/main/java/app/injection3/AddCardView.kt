package app.injection3

import app.core.mvp.MessageDisplay
import com.zennomex.feature.payments.entity.AddPaymentError

/**
 * Screen contract for adding a card through a web page. The presenter drives progress, page and
 * both error states through it.
 */
interface AddCardView: MessageDisplay {

    fun hideErrorScreen()
    fun showError(title: String, description: String)
    fun setProgressVisible(visible: Boolean)
    fun setWebViewErrorVisible(visible: Boolean)

    /**
     * Метод, завершающий работу экрана добавления карты
     *
     * @param isCardAddedSuccessfully признак того, что карта была добавленна успешно
     * @param error причина неудачного добавления оплаты
     */
    fun finishWithResult(isCardAddedSuccessfully: Boolean, error: AddPaymentError?)
    fun loadUrl(url: String)

    fun setWebViewVisible(visible: Boolean)
    fun openDeeplink(deeplink: String)
}
