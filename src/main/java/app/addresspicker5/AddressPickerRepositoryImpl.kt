/*
 * Keeps address-picker results in separate relays, one per result type, and exposes each as an
 * Observable with distinctUntilChanged, so consecutive equal values are dropped. Producers call
 * the send methods and consumers subscribe through the matching observe methods, and each pair
 * shares only the relay for its type. The selected address lives in a ValueStore that is read and
 * written through the address property and observed through observeOptionalAddress.
 * sendSearchResultWithSource is the one path that crosses channels: for drop-off and destination
 * kinds it also writes the selected address.
 */
package app.addresspicker5

import app.addresspicker2.AddressPickerResultHolder
import relay.StateRelay as BehaviorRelay
import relay.StateRelay as BehaviorSubject
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerStartChangeResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import util.optional.Optional
import util.optional.ValueStore

class AddressPickerRepositoryImpl : AddressPickerResultHolder {
    private val searchWithSourceResults: BehaviorRelay<SearchAddressResultWithSourceInfo> =
        BehaviorRelay.create()
    private val startChangeWithSourceResults: BehaviorRelay<AddressPickerStartChangeResultWithSourceInfo> =
        BehaviorRelay.create()
    private val pickerWithSourceResults: BehaviorRelay<AddressPickerResultWithSourceInfo> =
        BehaviorRelay.create()
    private val mapPickerWithSourceResults: BehaviorRelay<MapAddressPickerResultWithSourceInfo> =
        BehaviorRelay.create()
    /**
     * BehaviorSubject and BehaviorRelay are both import aliases of relay.StateRelay, so this field
     * is the same kind of store as the relays above. It carries search results without source
     * info, kept apart from searchWithSourceResults.
     */
    private val searchResults = BehaviorSubject.create<SearchAddressResult>()
    /**
     * Written both by the address setter and, for some address kinds, by sendSearchResultWithSource.
     */
    private val selectedAddress = ValueStore.create<AddressEntity>()

    override fun sendSearchResult(result: SearchAddressResult) {
        searchResults.accept(result)
    }

    override fun observeMapResult(): Observable<MapAddressPickerResultWithSourceInfo> {
        return mapPickerWithSourceResults.observe().distinctUntilChanged()
    }

    override fun observePickerResult(): Observable<AddressPickerResultWithSourceInfo> {
        return pickerWithSourceResults.observe().distinctUntilChanged()
    }

    override fun observeSearchResultWithSource(): Observable<SearchAddressResultWithSourceInfo> {
        return searchWithSourceResults.observe().distinctUntilChanged()
    }

    /**
     * Every write, whether from outside or from sendSearchResultWithSource, replaces the previous
     * value in the same store.
     */
    override var address: AddressEntity?
        get() = selectedAddress.getValue()
        set(value) {
            selectedAddress.setValue(value)
        }

    override fun observeOptionalAddress(): Observable<Optional<AddressEntity>> {
        return selectedAddress.observe().distinctUntilChanged()
    }

    override fun observeSearchResult(): Observable<SearchAddressResult> {
        return searchResults.observe().distinctUntilChanged()
    }

    override fun sendMapResult(result: MapAddressPickerResultWithSourceInfo) {
        mapPickerWithSourceResults.accept(result)
    }

    override fun sendPickerResult(result: AddressPickerResultWithSourceInfo) {
        pickerWithSourceResults.accept(result)
    }

    override fun sendSearchResultWithSource(result: SearchAddressResultWithSourceInfo) {
        // The result is published on the with-source relay before the selected address is updated.
        searchWithSourceResults.accept(result)
        when (result.result.addressKind) {
            /**
             * Side effect: для [AddressKind.DROP_OFF_ADDRESS] и [AddressKind.DESTINATION_ADDRESS]
             * найденный адрес также сохраняется как выбранный, для остальных игнорится.
             * */
            AddressKind.DROP_OFF_ADDRESS, AddressKind.DESTINATION_ADDRESS -> {
                address = result.result.address
            }
            else -> Unit
        }
    }
}
