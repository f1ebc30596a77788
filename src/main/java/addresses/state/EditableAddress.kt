/*
 * An address slot that may be empty; by default editing and adding or removing are both allowed.
 */
package addresses.state

import tgf.core.addresses.entity.AddressEntity

data class EditableAddress(
        val address: AddressEntity? = null,
        val canEdit: Boolean = true,
        val canAddOrRemoveAddress: Boolean = true
)
