/*
 * Wraps an editable address with its address kind and position index.
 */
package com.zennomex.domain.entity.addresspicker

import com.zennomex.core.address.domain.entity.AddressKind

data class ExtendedEditableAddress(
    val editableAddress: EditableAddress,
    val addressKind: AddressKind,
    val addressPosition: Int
)
