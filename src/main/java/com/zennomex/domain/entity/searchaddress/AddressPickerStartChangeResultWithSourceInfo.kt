/*
 * Pairs an AddressPickerStartChangeResult with its SearchAddressSourceInfo, compared by value.
 */
package com.zennomex.domain.entity.searchaddress

data class AddressPickerStartChangeResultWithSourceInfo(val searchAddressSourceInfo: SearchAddressSourceInfo, val result: AddressPickerStartChangeResult) {
}
