/*
 * The contract a presenter drives for an address list: it shows smart addresses or an empty or
 * error state, and opens address search or favorites, handing each its argument object.
 */
package app.address.view

import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import app.resids.MvpView

interface AddressListView : MvpView {

    fun showEmptyAddresses()

    fun showAddressesError()

    fun openAddressSearch(addressInfo: SearchAddressArgs)

    fun openFavoriteAddresses(args: FavoriteAddressesArgs)

    fun showSmartAddresses(smartAddresses: List<SmartAddressEntity>)
}
