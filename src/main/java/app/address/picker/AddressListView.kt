/*
 * View contract for an address list screen: it shows smart address suggestions or an empty state,
 * clears them, opens address search or favourites with their arguments, and displays messages.
 */
package app.address.picker

import app.core.mvp.MessageDisplay
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity

interface AddressListView : MessageDisplay {
    fun openAddressSearch(searchAddressArgs: SearchAddressArgs)
    fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs)
    fun showSmartAddresses(smartAddresses: List<SmartAddressEntity>)
    fun showNoAddresses()
    fun clearAddresses()
}
