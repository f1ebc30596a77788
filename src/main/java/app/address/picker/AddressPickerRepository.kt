/*
 * Holds address picker state in memory and passes it between picker screens as observable streams.
 * Each set method pushes a value into its own stream, and the matching get method returns that
 * stream. The selected address is kept as current state, which can be read directly with
 * getAddress or watched with getAddressChanges. A search result with source for a drop-off or
 * destination address also updates the selected address.
 */
package app.address.picker

import app.addresspicker2.AddressPickerStore
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerStartChangeResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import io.reactivex.Observable
import relay.Relay
import relay.Subject
import util.optional.Optional
import app.optional.StateHolder
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

class AddressPickerRepository : AddressPickerStore {
    private val searchResultWithSourceSubject = Relay.create<SearchAddressResultWithSourceInfo>()
    private val startChangeSubject = Relay.create<AddressPickerStartChangeResultWithSourceInfo>()
    private val pickerResultSubject = Relay.create<AddressPickerResultWithSourceInfo>()
    private val mapPickerResultSubject = Relay.create<MapAddressPickerResultWithSourceInfo>()
    private val searchResultSubject = Subject.create<SearchAddressResult>()

    /**
     * This is the only store of the current address. getAddress reads it as nullable, so callers
     * must handle the case where no address has been chosen yet.
     */
    private val selectedAddressSubject = StateHolder.create<AddressEntity>()

    // j() filters out consecutive duplicate emissions
    override fun getSearchResult(): Observable<SearchAddressResult> {
        return searchResultSubject.observe().j()
    }

    override fun setSearchResult(result: SearchAddressResult) {
        searchResultSubject.accept(result)
    }

    override fun getMapResult(): Observable<MapAddressPickerResultWithSourceInfo> {
        return mapPickerResultSubject.observe()
            .j()
    }

    override fun getPickerResult(): Observable<AddressPickerResultWithSourceInfo> {
        return pickerResultSubject.observe()
            .j()
    }

    override fun getSearchResultWithSource(): Observable<SearchAddressResultWithSourceInfo> {
        return searchResultWithSourceSubject.observe()
            .j()
    }

    /**
     * setSearchResultWithSource also calls this, so address changes can come from either path.
     */
    override fun setAddress(address: AddressEntity) {
        selectedAddressSubject.setValue(address)
    }

    override fun getAddressChanges(): Observable<Optional<AddressEntity>> {
        return selectedAddressSubject.asFlow().j()
    }

    override fun getAddress(): AddressEntity? {
        return selectedAddressSubject.value
    }

    override fun setMapResult(result: MapAddressPickerResultWithSourceInfo) {
        mapPickerResultSubject.accept(result)
    }

    override fun setPickerResult(result: AddressPickerResultWithSourceInfo) {
        pickerResultSubject.accept(result)
    }

    override fun setSearchResultWithSource(result: SearchAddressResultWithSourceInfo) {
        searchResultWithSourceSubject.accept(result)
        // The result is emitted first, so its subscribers see it before any address change it
        // causes. For example, a DESTINATION_ADDRESS result is emitted and also becomes the
        // selected address, while any other kind is only emitted.
        when (result.result.addressKind) {
            AddressKind.DROP_OFF_ADDRESS, AddressKind.DESTINATION_ADDRESS -> {
                setAddress(result.result.address)
            }
            else -> {

            }
        }
    }
}
