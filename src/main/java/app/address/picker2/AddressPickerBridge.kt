/*
 * Provides a channel for address picker outcomes: a caller pushes a value through selectAddress or
 * a publish method, and subscribers observe the matching Observable. Each result type comes in a
 * plain form or paired with a SearchAddressSourceInfo, and the paired forms are split into picker,
 * map and search variants.
 */
package app.address.picker2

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

/**
 * Мост для передачи выбранного адреса и результатов выбора адреса.
 */
public interface AddressPickerBridge {

    /**
     * Streams for address picker results; the typed Observable values are fed by the matching select and
     * publish methods below.
     */
    public val selectedAddress: Observable<Optional<AddressEntity>>

    public val searchResult: Observable<SearchAddressResult>

    public val pickerResultWithSource: Observable<AddressPickerResultWithSourceInfo>

    public val searchResultWithSource: Observable<SearchAddressResultWithSourceInfo>

    public val mapResultWithSource: Observable<MapAddressPickerResultWithSourceInfo>

    /**
     * Accepts only a non-null address, yet selectedAddress emits Optional values, so subscribers
     * must also handle an empty Optional.
     */
    public fun selectAddress(address: AddressEntity)

    public fun publishSearchResult(searchAddressResult: SearchAddressResult)

    public fun publishPickerResultWithSource(searchAddressSourceInfo: SearchAddressSourceInfo, result: AddressPickerResult)

    public fun publishMapResultWithSource(searchAddressSourceInfo: SearchAddressSourceInfo, result: MapAddressPickerResult)

    /**
     * Like the other two source-tagged publish methods, this takes the source info first and the
     * result second.
     */
    public fun publishSearchResultWithSource(searchAddressSourceInfo: SearchAddressSourceInfo, result: SearchAddressResult)
}
