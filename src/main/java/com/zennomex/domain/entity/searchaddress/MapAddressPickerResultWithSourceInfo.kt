/*
 * Pairs a MapAddressPickerResult with its SearchAddressSourceInfo, compared by value.
 */
package com.zennomex.domain.entity.searchaddress

data class MapAddressPickerResultWithSourceInfo(val searchAddressSourceInfo: SearchAddressSourceInfo, val result: MapAddressPickerResult) {
}
