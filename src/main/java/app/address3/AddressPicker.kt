/*
 * Declares the contract for an address picker. Callers drive it through the mutating methods and
 * read its state through two RxJava streams: one carries the editable address data and the other
 * carries data-state events.
 */
package app.address3

import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import addresses.state.DataState
import addresses.state.EditableAddress
import addresses.state.EditableAddressesData
import addresses.state.ExtendedEditableAddress

interface AddressPicker {

    fun observeState(): Observable<EditableAddressesData>

    fun observeEvents(): Observable<DataState>

    fun refineAddress(address: ExtendedEditableAddress, searchText: String?)

    /**
     * refine defaults to false, so callers can leave it out for a plain suggestion query.
     */
    fun getSuggestions(query: String?, addressKind: AddressKind, refine: Boolean = false)

    fun setAddresses(addresses: List<EditableAddress>?, allowAddressesAutoSelection: Boolean)

    fun onAddressSelected(addressKind: AddressKind, address: AddressEntity)

    fun replaceAddress(newAddress: AddressEntity, allowAddressesAutoSelection: Boolean)

    fun setAddressType(rawType: Int?)

    fun selectAddress(address: ExtendedEditableAddress, allowAddressesAutoSelection: Boolean)

    fun reset()

    fun close()

    fun selectPosition(pickPosition: Int)

    fun setSourceInfo(searchAddressSourceInfo: SearchAddressSourceInfo?)

    fun clear()

    fun setAddress(address: AddressEntity, addressMetaInfo: AddressMetaInfo, allowAddressesAutoSelection: Boolean)

    /**
     * Both lists are nullable, so an implementation has to accept null on either side.
     */
    fun isAddressListChanged(previousAddresses: List<EditableAddress>?, currentAddresses: List<EditableAddress>?): Boolean

}
