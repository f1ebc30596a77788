/*
 * Implements AddressPickerEvents by forwarding every call to one AddressPickerResultHolder, so the
 * Observables returned here come from the same holder that the send and report calls write to. The
 * report methods pair a SearchAddressSourceInfo with a result in a single wrapper object before
 * forwarding. sendSearchResult and selectAddress pass their argument through unchanged. No state
 * is kept here beyond the holder reference.
 */
package addresspicker2

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import util.optional.Optional
import app.addresspicker4.AddressPickerEvents
import io.reactivex.Observable
import app.addresspicker2.AddressPickerResultHolder
import tgf.core.addresses.entity.AddressEntity

class AddressPickerRepositoryAdapter(private val searchAddressRepository: AddressPickerResultHolder) :
    AddressPickerEvents {
    /**
     * Forwards the bare result without source info; in this class only reportSearchAddress feeds
     * the with-source search stream.
     */
    override fun sendSearchResult(searchAddressResult: SearchAddressResult) {
        searchAddressRepository.sendSearchResult(searchAddressResult)
    }

    override fun getMapResults(): Observable<MapAddressPickerResultWithSourceInfo> = searchAddressRepository.observeMapResult()

    override fun getPickerResults(): Observable<AddressPickerResultWithSourceInfo> = searchAddressRepository.observePickerResult()

    override fun getSearchResultsWithSource(): Observable<SearchAddressResultWithSourceInfo> = searchAddressRepository.observeSearchResultWithSource()

    /**
     * Null is passed on as-is by assigning the holder's address property; getAddressHistory reads
     * observeOptionalAddress on the same holder, whose Optional values can stand for an absent
     * address.
     */
    override fun selectAddress(address: AddressEntity?) {
        searchAddressRepository.address = address
    }

    override fun getAddressHistory(): Observable<Optional<AddressEntity>> = searchAddressRepository.observeOptionalAddress()

    override fun getSearchResults(): Observable<SearchAddressResult> = searchAddressRepository.observeSearchResult()

    /**
     * Source info and result are combined into one SearchAddressResultWithSourceInfo, so the
     * with-source stream carries both as a single value; reportMapAddress and reportPickerAddress
     * build their own wrappers the same way.
     */
    override fun reportSearchAddress(searchAddressSourceInfo: SearchAddressSourceInfo, result: SearchAddressResult) {
        searchAddressRepository.sendSearchResultWithSource(SearchAddressResultWithSourceInfo(searchAddressSourceInfo, result))
    }

    override fun reportMapAddress(searchAddressSourceInfo: SearchAddressSourceInfo, result: MapAddressPickerResult) {
        searchAddressRepository.sendMapResult(
            MapAddressPickerResultWithSourceInfo(
                searchAddressSourceInfo,
                result
            )
        )
    }

    override fun reportPickerAddress(searchAddressSourceInfo: SearchAddressSourceInfo, result: AddressPickerResult) {
        searchAddressRepository.sendPickerResult(
            AddressPickerResultWithSourceInfo(
                searchAddressSourceInfo,
                result
            )
        )
    }
}
