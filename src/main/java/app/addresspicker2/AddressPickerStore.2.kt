package app.addresspicker2

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import io.reactivex.Observable
import util.optional.Optional
import tgf.core.addresses.entity.AddressEntity

/**
 * Shared store for address picker results, exposed as streams plus the current selected address.
 */
interface AddressPickerStore {
    fun getSearchResult(): Observable<SearchAddressResult>

    fun setSearchResult(result: SearchAddressResult)

    fun getSearchResultWithSource(): Observable<SearchAddressResultWithSourceInfo>

    fun setSearchResultWithSource(result: SearchAddressResultWithSourceInfo)

    fun setPickerResult(result: AddressPickerResultWithSourceInfo)

    fun getPickerResult(): Observable<AddressPickerResultWithSourceInfo>

    fun setMapResult(result: MapAddressPickerResultWithSourceInfo)

    fun getMapResult(): Observable<MapAddressPickerResultWithSourceInfo>

    /**
     * Emits Optional so that a missing address can be observed as well as a set one.
     */
    fun getAddressChanges(): Observable<Optional<AddressEntity>>

    /**
     * Returns the current address, or null when none has been set.
     */
    fun getAddress(): AddressEntity?
    fun setAddress(address: AddressEntity)
}
