/*
 * Declares the presenter operations for the address picker view. These cover showing and hiding
 * progress, returning a search result or closing, taking search arguments, picking a suggested
 * address with its list position, clearing the search, toggling screen finishing and switching to
 * the map.
 */
package ui.addresspicker

import address.picker.presentation.AddressPickerView
import app.address.suggest.AddressItem
import app.resids.MvpPresenter
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs

interface AddressSearchView : MvpPresenter<AddressPickerView> {

    fun showProgress()

    fun hideProgress()

    fun returnResult(searchAddressResult: SearchAddressResult)

    fun close()

    fun setArguments(searchArguments: SearchAddressArgs)

    fun showKeyboard()

    fun selectAddress(item: AddressItem, pickPosition: Int)

    fun setNeedFinishScreen(needFinishScreen: Boolean)

    fun clearSearch()

    fun showMap()
}
