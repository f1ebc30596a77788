/*
 * Bundles the address currently being edited, the list of editable addresses and an auto-selection
 * flag. Meta info is derived from the current address and the list size.
 */
package app.address.state

import app.service.di.AddressSelector
import tgf.core.addresses.meta.AddressMetaInfo

data class EditableAddressesData(
    val currentEditableAddress: ExtendedEditableAddress?,
    val editableAddresses: List<EditableAddress>,
    val allowAddressesAutoSelection: Boolean,
) {
    /**
     * Recomputed on every read; being declared in the class body, it is left out of equals,
     * hashCode and copy.
     */
    val metaInfo: AddressMetaInfo?
        get() = AddressSelector.toMetaInfo(
            address = currentEditableAddress,
            addressesCount = editableAddresses.size
        )

    companion object {
        // Starting value with no current address, an empty list and auto-selection off.
        val empty = EditableAddressesData(
            currentEditableAddress = null,
            editableAddresses = listOf(),
            allowAddressesAutoSelection = false,
        )
    }
}
