package app.favorites

import app.core.mvp.Presenter
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs

/**
 * Презентер экрана избранного адреса
 */
interface FavoriteAddressView : Presenter<alrivio.screen.FavoriteAddressView> {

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
    fun showAddFavoriteAddress(addFavoriteAddressArgs: AddFavoriteAddressArgs)

    /**
     * Спрятать клавиатуру
     */
    fun hideKeyboard()

    /**
     * Открыть избранный адрес
     */
    fun openFavoriteAddress(favoriteAddressId: Long)

    /**
     * Удалить избранный адрес
     */
    fun removeFavoriteAddress(favoriteAddressId: Long)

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
