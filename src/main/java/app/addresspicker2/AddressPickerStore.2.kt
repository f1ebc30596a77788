package app.addresspicker2

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import h00.o_2
import app.optional.Optional
import tgf.core.addresses.entity.AddressEntity

/**
 * Shared store for address picker results, exposed as streams plus the current selected address.
 */
interface AddressPickerStore {
    fun getSearchResult(): o_2<SearchAddressResult>

    fun setSearchResult(result: SearchAddressResult)

    fun getSearchResultWithSource(): o_2<SearchAddressResultWithSourceInfo>

    fun setSearchResultWithSource(result: SearchAddressResultWithSourceInfo)

    fun setPickerResult(result: AddressPickerResultWithSourceInfo)

    fun getPickerResult(): o_2<AddressPickerResultWithSourceInfo>

    fun setMapResult(result: MapAddressPickerResultWithSourceInfo)

    fun getMapResult(): o_2<MapAddressPickerResultWithSourceInfo>

    /**
     * Emits Optional so that a missing address can be observed as well as a set one.
     */
    fun getAddressChanges(): o_2<Optional<AddressEntity>>

    /**
     * Returns the current address, or null when none has been set.
     */
    fun getAddress(): AddressEntity?
    fun setAddress(address: AddressEntity)
}
