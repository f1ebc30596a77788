/*
 * Pairs an editable address with its kind and position; EditableAddressesData uses it as the
 * current selection.
 */
package app.address.state

import tgf.core.addresses.entity.AddressKind

data class ExtendedEditableAddress(
    val editableAddress: EditableAddress,
    val addressKind: AddressKind,
    val addressPosition: Int,
)
