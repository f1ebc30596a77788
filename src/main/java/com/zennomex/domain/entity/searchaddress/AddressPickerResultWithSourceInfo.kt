/*
 * Pairs an AddressPickerResult with its SearchAddressSourceInfo, compared by value.
 */
package com.zennomex.domain.entity.searchaddress

data class AddressPickerResultWithSourceInfo(val searchAddressSourceInfo: SearchAddressSourceInfo, val result: AddressPickerResult) {
}
