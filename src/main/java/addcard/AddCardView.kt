package addcard

import app.core.mvp.MessageDisplay

/**
 * In AddCardFragment each show*FieldError passes its text straight to the field's errorText, null
 * included. onCardAdded sets the activity result and finishes the activity.
 */
interface AddCardView : MessageDisplay {

    /**
     * Отображает сообщение об ошибке для 2-го поля
     * [error] сообщение ошибки
     */
    fun showSecondFieldError(error: String?)

    /**
     * Отображает сообщение об ошибке для 3-го поля
     * [error] сообщение ошибки
     */
    fun showThirdFieldError(error: String?)

    /**
     * Отображает сообщение об ошибке для 1-го поля
     * [error] сообщение ошибки
     */
    fun showFirstFieldError(error: String?)

    /**
     * Отображает сообщение об ошибке для 4-го поля
     * [error] сообщение ошибки
     */
    fun showFourthFieldError(error: String?)

    /**
     * Карта добавлена.
     */
    fun onCardAdded(isCardAddedSuccessfully: Boolean)

    /**
     * Покажем или скроем диалог ожидания
     */
    fun showProgress(progressState: Boolean)

}
