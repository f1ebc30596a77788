/*
 * Pairs an AddressPickerStartChangeResult with a SearchAddressSourceInfo as one read-only value.
 */
package com.zennomex.feature.address.picker.api.domain.entity

data class AddressPickerStartChangeResultWithSourceInfo(
    val searchAddressSourceInfo: SearchAddressSourceInfo,
    val result: AddressPickerStartChangeResult
)
