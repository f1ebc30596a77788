/*
 * Declares the commands a presenter can issue to the add-favorite-address screen: showing and
 * hiding loading, dialogs and the keyboard, filling in name, comment and entrance, and navigating
 * back, to details or into another add-favorite flow.
 */
package addfavorite

import app.injection.members.FavoriteAddressView
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs
import favoritescreen.AddFavoriteAddressScreen

interface AddFavoriteAddressView : FavoriteAddressView<AddFavoriteAddressScreen> {

    fun start()

    fun showDeleteConfirmation(favoriteAddressId: Long)

    fun showDialog(dialogTag: String?)

    fun hideKeyboard()

    fun openAddressDetails(favoriteAddressId: Long)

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

    fun openAddFavorite(addFavoriteAddressArgs: AddFavoriteAddressArgs)

}
