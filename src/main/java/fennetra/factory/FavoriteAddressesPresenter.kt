/*
 * Presenter contract for the favourite-addresses screen: the view forwards start, back navigation,
 * and the add, select and click events on favourite addresses, each carrying an address type, and
 * it can open the screen with given arguments.
 */
package fennetra.factory

import app.places.AddressType
import app.resids.MvpPresenter
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import tgf.core.addresses.entity.AddressEntity

interface FavoriteAddressesPresenter : MvpPresenter<favorites.presentation.FavoriteAddressesView> {

    fun start()

    fun onBackClicked()

    fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs)

    fun onAddFavoriteAddress(favoriteAddressType: AddressType)

    fun onFavoriteAddressSelected(favoriteAddressData: AddressEntity, favoriteAddressType: AddressType)

    fun onFavoriteAddressClicked(favoriteAddressData: AddressEntity, favoriteAddressType: AddressType, position: Int)
}
