/*
 * Callbacks from address input: rows are reported by position for select, move and remove, focus
 * and text edits by address, plus add, clear and done actions.
 */
package addresses.input

import addresses.state.ExtendedEditableAddress

interface AddressInputListener {

    fun onItemSelected(position: Int)

    fun onItemMoved(oldPosition: Int, newPosition: Int)

    fun onFocusChanged(address: ExtendedEditableAddress, isFocused: Boolean)

    fun onAddAddress()

    fun onClearClicked()

    fun onDone()

    fun onTextChanged(address: ExtendedEditableAddress, text: String, byUser: Boolean)

    fun onItemRemoved(position: Int)
}
