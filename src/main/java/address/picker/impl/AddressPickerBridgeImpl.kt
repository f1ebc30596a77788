/*
 * Adapts AddressPickerStore to the AddressPickerBridge interface and keeps no state of its own, so
 * all shared state sits in the store. Publish methods write into the store, and the observe
 * methods hand back the store's Observable streams unchanged. The three with-source publish
 * methods first wrap the source info and the result into one paired entity. This lets subscribers
 * of the matching observe method get both values together. Plain and with-source search results
 * use separate setters and are read back through separate streams.
 */
package address.picker.impl

import app.address.picker2.AddressPickerBridge
import app.addresspicker2.AddressPickerStore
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

internal class AddressPickerBridgeImpl(
    private val searchAddressRepository: AddressPickerStore
) : AddressPickerBridge {

    /**
     * The expression body takes its return type from setSearchResult.
     */
    override fun publishSearchResult(searchAddressResult: SearchAddressResult) =
        searchAddressRepository.setSearchResult(searchAddressResult)

    override fun observeMapResultWithSource(): Observable<MapAddressPickerResultWithSourceInfo> =
        searchAddressRepository.mapResult

    override fun observePickerResultWithSource(): Observable<AddressPickerResultWithSourceInfo> =
        searchAddressRepository.pickerResult

    override fun observeSearchResultWithSource(): Observable<SearchAddressResultWithSourceInfo> =
        searchAddressRepository.searchResultWithSource

    override fun selectAddress(address: AddressEntity) {
        searchAddressRepository.setAddress(address)
    }

    /**
     * The selection is wrapped in Optional, so the stream type can also carry an empty value as
     * well as an address.
     */
    override fun observeSelectedAddress(): Observable<Optional<AddressEntity>> =
        searchAddressRepository.addressChanges

    override fun observeSearchResult(): Observable<SearchAddressResult> =
        searchAddressRepository.searchResult

    /**
     * The value pushed through setSearchResultWithSource is read back via searchResultWithSource,
     * not via searchResult.
     */
    override fun publishSearchResultWithSource(
        searchAddressSourceInfo: SearchAddressSourceInfo,
        result: SearchAddressResult
    ) {
        searchAddressRepository.setSearchResultWithSource(
            SearchAddressResultWithSourceInfo(
                searchAddressSourceInfo,
                result
            )
        )
    }

    override fun publishMapResultWithSource(
        searchAddressSourceInfo: SearchAddressSourceInfo,
        result: MapAddressPickerResult
    ) {
        searchAddressRepository.setMapResult(
            MapAddressPickerResultWithSourceInfo(
                searchAddressSourceInfo,
                result
            )
        )
    }

    override fun publishPickerResultWithSource(
        searchAddressSourceInfo: SearchAddressSourceInfo,
        result: AddressPickerResult
    ) {
        searchAddressRepository.setPickerResult(
            AddressPickerResultWithSourceInfo(
                searchAddressSourceInfo,
                result
            )
        )
    }
}
