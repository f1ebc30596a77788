/*
 * Snapshot of the editable address slots, the one currently in focus, and whether automatic
 * address selection is permitted.
 */
package addresses.state

import app.order.history.AddressSelector
import tgf.core.addresses.meta.AddressMetaInfo

data class EditableAddressesData(
    val currentEditableAddress: ExtendedEditableAddress?,
    val editableAddresses: List<EditableAddress>,
    val allowAddressesAutoSelection: Boolean
) {

    /**
     * Delegates to AddressSelector, passing the focused address and the number of slots.
     */
    fun getMetaInfo(): AddressMetaInfo? {
        return AddressSelector.buildMetaInfo(currentEditableAddress, editableAddresses.size)
    }

    companion object {
        /**
         * One shared value with no focus, no slots and auto-selection off; equality still compares
         * by value.
         */
        private val EMPTY = EditableAddressesData(null, listOf(), false)

        val empty: EditableAddressesData
            get() = EMPTY
    }
}
