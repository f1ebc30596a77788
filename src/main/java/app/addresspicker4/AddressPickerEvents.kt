package app.addresspicker4

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo

import util.optional.a_2

import p00.o_2

import tgf.core.addresses.entity.AddressEntity

interface AddressPickerEvents {

    /**
     * Each result stream comes in a plain form and a form with source info.
     */
    fun getSearchResults(): o_2<SearchAddressResult>
    fun getSearchResultsWithSource(): o_2<SearchAddressResultWithSourceInfo>

    fun getMapResults(): o_2<MapAddressPickerResultWithSourceInfo>
    fun getPickerResults(): o_2<AddressPickerResultWithSourceInfo>

    fun sendSearchResult(searchAddressResult: SearchAddressResult)
    /**
     * Null is accepted.
     */
    fun selectAddress(address: AddressEntity?)

    fun getAddressHistory(): o_2<a_2<AddressEntity>>

    /**
     * The report methods take null for both the source info and the result.
     */
    fun reportSearchAddress(searchAddressSourceInfo: SearchAddressSourceInfo?, result: SearchAddressResult?)
    fun reportMapAddress(searchAddressSourceInfo: SearchAddressSourceInfo?, result: MapAddressPickerResult?)
    fun reportPickerAddress(searchAddressSourceInfo: SearchAddressSourceInfo?, result: AddressPickerResult?)

}
