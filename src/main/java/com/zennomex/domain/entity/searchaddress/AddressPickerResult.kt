/*
 * Equality-compared value holding three outcome flags and an optional error message.
 */
package com.zennomex.domain.entity.searchaddress

data class AddressPickerResult(val isActiveOrderUpdated: Boolean, val isDropOffAddressesEmpty: Boolean, val isSuccessful: Boolean, val errorMessage: String?) {
}
