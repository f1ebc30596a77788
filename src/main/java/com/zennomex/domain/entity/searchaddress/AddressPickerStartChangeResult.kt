/*
 * Value wrapping a single boolean flag for an address picker start change.
 */
package com.zennomex.domain.entity.searchaddress

data class AddressPickerStartChangeResult(val isActiveOrderUpdate: Boolean) {
}
