/*
 * Holds the result of starting an address change as a single boolean flag.
 */
package com.zennomex.feature.address.picker.api.domain.entity

/**
 * Data class, so equality, hashCode and copy are generated from this one flag.
 */
data class AddressPickerStartChangeResult(val isActiveOrderUpdate: Boolean)
