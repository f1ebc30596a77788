/*
 * Holds the address picker's current address and its results, each written through a setter and
 * read back as an RxJava Observable. The address can also be read directly, and its change stream
 * wraps each value in Optional so that a missing address can be represented.
 */
package app.addresspicker2

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import util.optional.Optional
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressEntity

interface AddressPickerStore {

    fun setAddress(address: AddressEntity)

    fun getAddress(): AddressEntity?

    fun getAddressChanges(): Observable<Optional<AddressEntity>>

    fun setSearchResultWithSource(result: SearchAddressResultWithSourceInfo)

    fun getSearchResultWithSource(): Observable<SearchAddressResultWithSourceInfo>

    fun setMapResult(result: MapAddressPickerResultWithSourceInfo)

    fun getMapResult(): Observable<MapAddressPickerResultWithSourceInfo>

    fun setSearchResult(result: SearchAddressResult)

    fun getSearchResult(): Observable<SearchAddressResult>

    fun setPickerResult(result: AddressPickerResultWithSourceInfo)

    fun getPickerResult(): Observable<AddressPickerResultWithSourceInfo>
}
