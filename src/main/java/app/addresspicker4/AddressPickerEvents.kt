/*
 * Declares a contract that moves address-picker outcomes around as RxJava streams. Search, map and
 * picker results can be observed, some with the source info they came from. The send, select and
 * report methods push or report values. How pushed values reach the observable streams is left to
 * implementations.
 */
package app.addresspicker4

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo

import util.optional.Optional

import io.reactivex.Observable

import tgf.core.addresses.entity.AddressEntity

interface AddressPickerEvents {

    fun getSearchResults(): Observable<SearchAddressResult>
    fun getSearchResultsWithSource(): Observable<SearchAddressResultWithSourceInfo>

    fun getMapResults(): Observable<MapAddressPickerResultWithSourceInfo>
    fun getPickerResults(): Observable<AddressPickerResultWithSourceInfo>

    fun sendSearchResult(searchAddressResult: SearchAddressResult)
    fun selectAddress(address: AddressEntity?)

    /**
     * Emits Optional, so the stream can carry an empty value as well as real addresses.
     */
    fun getAddressHistory(): Observable<Optional<AddressEntity>>

    /**
     * Each report method pairs a result with a SearchAddressSourceInfo, in line with the
     * WithSourceInfo types that the getters emit.
     */
    fun reportSearchAddress(searchAddressSourceInfo: SearchAddressSourceInfo, result: SearchAddressResult)
    fun reportMapAddress(searchAddressSourceInfo: SearchAddressSourceInfo, result: MapAddressPickerResult)
    fun reportPickerAddress(searchAddressSourceInfo: SearchAddressSourceInfo, result: AddressPickerResult)

}
