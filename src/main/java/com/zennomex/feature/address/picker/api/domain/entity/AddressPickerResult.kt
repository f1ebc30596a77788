/*
 * Bundles three outcome flags with an optional error message and error details.
 */
package com.zennomex.feature.address.picker.api.domain.entity

data class AddressPickerResult(
    val isActiveOrderUpdated: Boolean,
    val isDropOffAddressesEmpty: Boolean,
    val isSuccessful: Boolean,
    val errorMessage: String?,
    val errorInfo: AddressPickerErrorInfo?
)
