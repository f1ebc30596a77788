/*
 * Describes a component that keeps an editable address list and a selector state, publishing both
 * as RxJava Observables, while setters push in addresses, meta info, the current address, search
 * text and state. Matching getters return the present values for synchronous reads. A
 * coroutine-based loader fetches address items of one kind.
 */
package address.select

import addresses.state.DataState
import addresses.state.EditableAddress
import addresses.state.EditableAddressesData
import addresses.state.ExtendedEditableAddress
import app.address.suggest.AddressItem
import app.address.suggest.RouteAddresses
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.addresses.meta.AddressMetricInfo

interface AddressSelector {
    /**
     * State of the selector
     */
    val stateFlow: Observable<DataState>

    /**
     * Current addresses state including displayed addresses list
     */
    val addressesFlow: Observable<EditableAddressesData>

    fun setAddresses(addresses: List<EditableAddress>, allowAddressesAutoSelection: Boolean)
    fun setMetaInfo(initialAddressMetaInfo: AddressMetaInfo)
    fun setCurrentAddress(currentAddress: ExtendedEditableAddress, allowAddressesAutoSelection: Boolean)
    fun selectAddress(address: ExtendedEditableAddress)

    fun refreshAddresses()
    fun setState(state: DataState)
    /**
     * The parameter is nullable here, yet getSearchText returns a non-null String.
     */
    fun setSearchText(searchText: String?)

    fun getSearchText(): String
    fun getState(): DataState
    fun getMetaInfo(): AddressMetaInfo
    fun getMetricInfo(): AddressMetricInfo
    fun getCurrentAddress(): EditableAddressesData
    fun getAddressFilter(): RouteAddresses

    /**
     * Suspends the calling coroutine, and its nullable list allows a null result alongside an
     * empty one.
     */
    suspend fun loadAddressesOfKind(addressKind: AddressKind): List<AddressItem>?
}
