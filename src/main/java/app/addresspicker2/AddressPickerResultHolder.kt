package app.addresspicker2

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import p00.o_2
import tgf.core.addresses.entity.AddressEntity
import util.optional.Optional

/**
 * Each send method pairs with the observe method for the same result type.
 */
interface AddressPickerResultHolder {

    /**
     * Observers get this through Optional, so an absent address arrives as a value.
     */
    var address: AddressEntity?

    fun observeOptionalAddress(): o_2<Optional<AddressEntity>>

    /**
     * The plain and WithSourceInfo variants travel on separate streams.
     */
    fun sendSearchResult(result: SearchAddressResult)

    fun sendSearchResultWithSource(result: SearchAddressResultWithSourceInfo)

    fun sendMapResult(result: MapAddressPickerResultWithSourceInfo)

    fun sendPickerResult(result: AddressPickerResultWithSourceInfo)

    fun observeSearchResult(): o_2<SearchAddressResult>

    fun observeSearchResultWithSource(): o_2<SearchAddressResultWithSourceInfo>

    fun observeMapResult(): o_2<MapAddressPickerResultWithSourceInfo>

    fun observePickerResult(): o_2<AddressPickerResultWithSourceInfo>
}
