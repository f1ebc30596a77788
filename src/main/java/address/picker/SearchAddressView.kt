/*
 * Contract for the address search view. The controlling code drives it with commands for
 * addresses, selection, map, keyboard and search. It reads user activity back as RxJava
 * Observables of DataState and EditableAddressesData. Several commands carry
 * allowAddressesAutoSelection, leaving auto-selection to the implementation.
 */
package address.picker

import app.address.state.DataState
import app.address.state.EditableAddress
import app.address.state.EditableAddressesData
import app.address.state.ExtendedEditableAddress
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo

interface SearchAddressView {
    fun showAddresses(
        addresses: List<EditableAddress>,
        allowAddressesAutoSelection: Boolean
    )
    fun hideKeyboard()
    fun highlightPosition(pickPosition: Int)
    fun selectAddress(
        address: ExtendedEditableAddress?,
        allowAddressesAutoSelection: Boolean
    )
    fun showAddressType(rawType: Int?)
    fun showMap()
    fun openSearchSource(searchAddressSourceInfo: SearchAddressSourceInfo)
    fun applyNewAddress(
        newAddress: AddressEntity,
        allowAddressesAutoSelection: Boolean
    )

    /**
     * Both observe methods return RxJava streams, so subscribers must dispose of them when no
     * longer needed.
     */
    fun observeSelection(): Observable<DataState>
    fun observeSuggestions(): Observable<EditableAddressesData>
    fun clearSuggestions()
    /**
     * The implementation decides what counts as the same list of suggestions.
     */
    fun isSameAddressList(
        previousAddresses: List<EditableAddress>,
        currentAddresses: List<EditableAddress>
    ): Boolean

    fun onAddressSelected(
        address: AddressEntity,
        addressMetaInfo: AddressMetaInfo,
        allowAddressesAutoSelection: Boolean
    )
    fun updateSearchText(
        address: ExtendedEditableAddress,
        searchText: String?
    )
    fun saveAddressOfKind(
        addressKind: AddressKind,
        address: AddressEntity
    )
    /**
     * refine defaults to false, so callers pass it only when a refining search is wanted.
     */
    fun search(
        query: String,
        addressKind: AddressKind,
        refine: Boolean = false
    )
}
