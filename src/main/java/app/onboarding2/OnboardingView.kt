package app.onboarding2

import app.core.mvp.MessageDisplay
import com.zennomex.presentation.onboarding.OnboardingItem

/**
 * close() ends the activity with RESULT_CANCELED and finish() ends it with RESULT_OK. Both use a
 * crossfade transition.
 */
interface OnboardingView : MessageDisplay {

    /**
     * Устанавливает список страниц для отображения
     *
     * @param items страницы
     */
    fun setPages(items: List<OnboardingItem>)

    /**
     * Устанавливает активную страницу
     *
     * @param pos порядковый номер активной страницы
     */
    fun setCurrentPage(pos: Int)

    /**
     * Закрывает экран онбординга с отменой
     */
    fun close()

    /**
     * Завершает прохождение онбординга
     */
    fun finish()

    /**
     * Отображает кнопку для завершения конвеера
     */
    fun showContinueButton()

}
