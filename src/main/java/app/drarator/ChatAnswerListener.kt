/*
 * Callbacks that a chat answer editor sends upward: selection, reordering, removal and adding of
 * positions, confirming, clearing, and focus and text changes of an address.
 */
package app.drarator

import app.address.state.ExtendedEditableAddress

interface ChatAnswerListener {

    fun onPositionSelected(position: Int)

    fun onPositionMoved(oldPosition: Int, newPosition: Int)

    fun onAddClicked()

    fun onConfirmClicked()

    fun onAddressFocusChanged(address: ExtendedEditableAddress, isFocused: Boolean)

    fun onAddressTextChanged(address: ExtendedEditableAddress, text: String?, byUser: Boolean)

    fun onClearClicked()

    fun onPositionRemoved(position: Int)

}
