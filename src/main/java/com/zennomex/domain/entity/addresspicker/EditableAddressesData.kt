/*
 * Groups the address being edited, all editable addresses and an auto-selection flag, and derives
 * meta info from them.
 */
package com.zennomex.domain.entity.addresspicker

import com.zennomex.core.address.domain.meta.AddressMetaInfo
import com.zennomex.metainfo.AddressMetaInfoFactory

data class EditableAddressesData(
    val currentEditableAddress: ExtendedEditableAddress?,
    val editableAddresses: List<EditableAddress>,
    val allowAddressesAutoSelection: Boolean
) {
    /**
     * Built anew on each read from the current address and the list size.
     */
    val currentEditableAddressMetaInfo: AddressMetaInfo
        get() = AddressMetaInfoFactory.create(currentEditableAddress, editableAddresses.size)

    companion object {
        val EMPTY_DATA = EditableAddressesData(null, listOf(), false)
    }
}
