/*
 * Defines the calls the presenter makes on the favorite-addresses screen: building the list
 * adapter, showing or hiding the add-home and add-job rows, expanding the app bar, showing
 * addresses with a position offset, and returning or requesting a search result.
 */
package favorites.presentation

import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.resids.MvpView
import tgf.core.addresses.entity.AddressEntity

interface FavoriteAddressesView : MvpView {
    fun setupAdapter(isFromDrawer: Boolean)
    fun setAddJobAddressVisible(isVisible: Boolean)
    fun setAddHomeAddressVisible(isVisible: Boolean)
    fun setAppBarExpanded(isExpanded: Boolean)
    fun showAddresses(addresses: List<AddressEntity>, positionOffset: Int)
    fun showSearchResult(result: SearchAddressResult)
    fun openSearchAddress(searchAddressArgs: SearchAddressArgs)
}
