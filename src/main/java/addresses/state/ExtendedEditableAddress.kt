/*
 * Wraps an editable address together with its address kind and an integer position.
 */
package addresses.state

import tgf.core.addresses.entity.AddressKind

data class ExtendedEditableAddress(val editableAddress: EditableAddress, val addressKind: AddressKind, val addressPosition: Int)
