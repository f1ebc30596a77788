package chatmodel

import app.address.state.EditableAddress
import app.address.state.EditableAddressesData
import app.address.state.ExtendedEditableAddress

/**
 * What the addresses editor shows: the editable addresses, the address being edited, the most
 * addresses the list may hold and whether the keyboard opens for the focused row.
 */
class ChatViewModel(
    private val addressesData: EditableAddressesData,
    private val maxAddressCount: Int,
    private val showKeyboard: Boolean
) {
    fun getAddresses(): List<EditableAddress> = addressesData.editableAddresses

    fun getFocusedAddress(): ExtendedEditableAddress? = addressesData.currentEditableAddress

    fun getMaxAddressCount(): Int = maxAddressCount

    fun getShowKeyboard(): Boolean = showKeyboard
}
