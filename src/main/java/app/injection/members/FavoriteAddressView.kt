package app.injection.members

import app.resids.MvpView
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.favorites.RemoveConfirmDialogParams
import tgf.core.addresses.entity.AddressEntity

/**
 * View contract for the add or edit favorite address screen; all calls come from the presenter.
 */
interface FavoriteAddressView : MvpView {

    /**
     * Starts the remove flow for the given favorite address id.
     */
    fun onAddressRemoveRequested(favoriteAddressId: Long)

    fun showFavoriteAddress(address: AddressEntity)

    /**
     * Shows the delete confirmation built from the given params.
     */
    fun showRemoveConfirmDialog(params: RemoveConfirmDialogParams)

    /**
     * @param animate анимировать или нет смену кнопок
     */
    fun showSelectState(animate: Boolean)

    /**
     * Shows or hides the toolbar action item.
     */
    fun setActionMenuVisible(visible: Boolean)

    /**
     * @param animate анимировать или нет смену кнопок
     */
    fun showSaveState(animate: Boolean)

    fun finishScreen()

    fun hideKeyboard()

    /**
     * Показать/Скрыть панель кнопок действий
     */
    fun setActionButtonsVisible(visible: Boolean)

    /**
     * Opens the address picker with the given arguments.
     */
    fun openSearchAddress(searchAddressArgs: SearchAddressArgs)

    /**
     * Показывать/скрывать состояние загрузки на кнопке сохранения
     */
    fun setLoading(progress: Boolean)
}
