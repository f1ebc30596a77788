/*
 * Declares the calls the presenter uses to drive the favorite-address screen: show an address,
 * swap the action buttons, toggle loading and the done item, show the remove dialog, open address
 * search and finish with a result.
 */
package alrivio.screen

import app.core.mvp.MessageDisplay
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import order.address.RemoveConfirmDialogParams
import tgf.core.addresses.entity.AddressEntity

interface FavoriteAddressView : MessageDisplay{

    fun showRemoveConfirmDialog(params: RemoveConfirmDialogParams)

    fun showAddress(address: AddressEntity)

    fun confirmRemoveAddress(favoriteAddressId: Long)

    fun setSaveButtonVisible(animate: Boolean)

    fun setDoneItemVisible(visible: Boolean)

    fun setSelectButtonVisible(animate: Boolean)

    fun hideKeyboard()

    fun setActionPanelVisible(visible: Boolean)

    fun finishWithResult()

    fun openSearchAddress(searchAddressArgs: SearchAddressArgs)

    fun setLoading(progress: Boolean)

}
