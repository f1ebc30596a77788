/*
 * Presenter contract for the favorite addresses screen, bound to the screen type imported under
 * the alias FavoriteAddressesScreen. It receives screen arguments through initArgs and is started
 * with start. It then handles going back, choosing an address type, and deleting or editing a
 * favorite address.
 */
package fennetra

import app.places.AddressType as FavoriteAddressType
import app.core.mvp.Presenter
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import address.favorites.FavoriteAddressesView as FavoriteAddressesScreen
import tgf.core.addresses.entity.AddressEntity

interface FavoriteAddressesView : Presenter<FavoriteAddressesScreen> {

    fun start()
    fun initArgs(favoriteAddressesArgs: FavoriteAddressesArgs)

    fun openAddressTypeChoice(favoriteAddressType: FavoriteAddressType)
    fun goBack()
    fun deleteFavoriteAddress(favoriteAddressData: AddressEntity, favoriteAddressType: FavoriteAddressType)
    fun editFavoriteAddress(
        favoriteAddressData: AddressEntity,
        favoriteAddressType: FavoriteAddressType,
        position: Int
    )
}
