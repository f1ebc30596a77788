/*
 * Declares a contract for passing address-picker results from producers to observers. Each result
 * kind (search, search with source, map, picker) has a send method and a matching observe method
 * that returns an RxJava Observable. The current address is exposed both as a mutable nullable
 * property and as an Optional stream, because RxJava streams cannot emit null. Whether late
 * observers see earlier results depends on the implementation.
 */
package app.addresspicker2

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressEntity
import util.optional.Optional

interface AddressPickerResultHolder {

    var address: AddressEntity?

    fun observeOptionalAddress(): Observable<Optional<AddressEntity>>

    fun sendSearchResult(result: SearchAddressResult)

    fun sendSearchResultWithSource(result: SearchAddressResultWithSourceInfo)

    fun sendMapResult(result: MapAddressPickerResultWithSourceInfo)

    fun sendPickerResult(result: AddressPickerResultWithSourceInfo)

    fun observeSearchResult(): Observable<SearchAddressResult>

    fun observeSearchResultWithSource(): Observable<SearchAddressResultWithSourceInfo>

    fun observeMapResult(): Observable<MapAddressPickerResultWithSourceInfo>

    fun observePickerResult(): Observable<AddressPickerResultWithSourceInfo>
}
