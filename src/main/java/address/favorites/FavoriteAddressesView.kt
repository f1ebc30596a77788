/*
 * Contract through which the presenter drives the favorite addresses screen, implemented by
 * FavoriteAddressesFragment; setupAdapter must come before updateAddresses, because the fragment's
 * adapter is uninitialized until then.
 */
package address.favorites

import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.core.mvp.MessageDisplay
import tgf.core.addresses.entity.AddressEntity

interface FavoriteAddressesView : MessageDisplay {
    fun setJobItemVisible(isVisible: Boolean)
    fun setHomeItemVisible(isVisible: Boolean)
    /**
     * positionOffset becomes the adapter's pageOffset, so item clicks report row index plus this
     * offset.
     */
    fun updateAddresses(addresses: List<AddressEntity>, positionOffset: Int)
    fun setAppBarExpanded(isExpanded: Boolean)
    /**
     * The fragment returns result under RESULT_OK and finishes its activity; without an activity
     * nothing happens.
     */
    fun finishWithResult(result: SearchAddressResult)
    fun openSearchAddress(searchAddressArgs: SearchAddressArgs)
    fun setupAdapter(isFromDrawer: Boolean)
}
