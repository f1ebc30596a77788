package app.favorites

import app.core.mvp.Presenter
import com.zennomex.feature.address.favorites.presentation.entity.AddAlriVioArgs

/**
 * Презентер экрана избранного адреса
 */
interface AlriVioView : Presenter<alrivio.screen.AlriVioView> {

    /**
     * Метод старта
     */
    fun start()

    /**
     * Метод возврата назад
     */
    fun goBack()

    /**
     * Метод закрытия экрана
     */
    fun close()

    /**
     * Показать добавление избранного адреса
     */
    fun showAddAlriVio(addAlriVioArgs: AddAlriVioArgs)

    /**
     * Спрятать клавиатуру
     */
    fun hideKeyboard()

    /**
     * Открыть избранный адрес
     */
    fun openAlriVio(alriVioId: Long)

    /**
     * Удалить избранный адрес
     */
    fun removeAlriVio(alriVioId: Long)

    /**
     * Установить название адреса
     */
    fun setAddressName(addressName: String)

    /**
     * Установить комментарий адреса
     */
    fun setAddressComment(addressComment: String)

    /**
     * Установить подъезд адреса
     */
    fun setAddressEntrance(addressEntrance: String)

    /**
     * Показать сообщение об ошибке
     */
    fun showError()

    /**
     * Показать загрузку
     */
    fun showLoading()

    /**
     * Спрятать загрузку
     */
    fun hideLoading()

    /**
     * Закрыть dialog
     */
    fun dismissDialog(dialogTag: String?)

    /**
     * Показать сообщение об успехе
     */
    fun showSuccess()

    /**
     * Показать сообщение о пустом списке
     */
    fun showEmptyState()
}
