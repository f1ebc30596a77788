/*
 * Declares the state holder behind an address picker: an editable route with a current address,
 * the search text, and the search-list state. Each can be read on demand, and the route and list
 * state can also be observed as streams. It also loads default suggestion lists per address kind
 * and derives route search results from the state.
 */
package app.addresspicker3

import app.address.state.DataState
import app.address.state.EditableAddress
import app.address.state.EditableAddressesData
import app.address.state.ExtendedEditableAddress
import app.search.RouteAddresses
import app.search.SearchItem
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.addresses.meta.AddressMetricInfo

interface AddressPickerRepository {

    val initialAddressMetaInfo: AddressMetaInfo

    fun observeEditableAddresses(): Observable<EditableAddressesData>

    fun observeSearchListState(): Observable<DataState>

    fun setCurrentAddress(currentAddress: ExtendedEditableAddress?, allowAddressesAutoSelection: Boolean)

    fun setAddresses(addresses: List<EditableAddress>, allowAddressesAutoSelection: Boolean)

    fun deselectAddress(address: ExtendedEditableAddress)

    fun close()

    fun getSearchText(): String?

    fun getSearchResults(): RouteAddresses

    fun getEditableAddresses(): EditableAddressesData

    fun getAddressMetricInfo(): AddressMetricInfo?

    fun getSearchListState(): DataState

    fun setSearchText(searchText: String?)

    suspend fun loadDefaultSearchList(addressKind: AddressKind): List<SearchItem>

    /**
     * Takes the meta info that initialAddressMetaInfo later returns; callers use the other members
     * after this call.
     */
    fun initialize(initialAddressMetaInfo: AddressMetaInfo)

    fun updateSearchListState(dataState: DataState)
}
