package addfavorite

import app.injection.members.AlriVioView
import com.zennomex.feature.address.favorites.presentation.entity.AddAlriVioArgs
import favoritescreen.AddFavoriteAddressScreen

/**
 * View contract for the add-favorite screen; the presenter drives it through these calls.
 */
interface AddAlriVioView : AlriVioView<AddFavoriteAddressScreen> {

    fun start()

    /**
     * Asks the user before deleting the favorite with this id.
     */
    fun showDeleteConfirmation(alriVioId: Long)

    /**
     * A null tag is accepted by the signature.
     */
    fun showDialog(dialogTag: String?)

    fun hideKeyboard()

    fun openAddressDetails(alriVioId: Long)

    fun showLoading()

    fun hideProgress()

    fun goBack()

    fun showEmptyState()

    fun showMap()

    fun closeScreen()

    fun showSaveButton()

    fun showEntrance(addressEntrance: String)

    fun setAddressName(addressName: String)

    fun setAddressComment(addressComment: String)

    /**
     * Opens another add-favorite flow with the given arguments.
     */
    fun openAddFavorite(addAlriVioArgs: AddAlriVioArgs)

}
