package app.payment.ui

import app.resids.MvpView

/**
 * Вью добавления карты
 */
interface AddCardView : MvpView {

    /**
     * Показывает ошибку ввода номера карты
     */
    fun showCardNumberError(error: String?)

    /**
     * Показывает ошибку ввода даты действия карты
     */
    fun showExpiryError(error: String?)

    /**
     * Показывает ошибку ввода CVV кода карты
     */
    fun showCvvError(error: String?)

    /**
     * Показывает ошибку ввода имени владельца карты
     */
    fun showHolderError(error: String?)

    /**
     * Закрыть экран с возвращаемым значением
     */
    fun finishWithResult(isCardAddedSuccessfully: Boolean)

    /**
     * Показать или скрыть прогресс добавления карты
     */
    fun showProgress(progressState: Boolean)

}
