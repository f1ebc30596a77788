/*
 * Declares the presenter operations the address editor view calls into. AddressPickerPresenter
 * implements each one by delegating either to the search interactor or back to the view.
 */
package app.address.picker2

import app.address.state.EditableAddress
import app.address.state.ExtendedEditableAddress
import app.drarator.AddressesEditorView
import app.core.mvp.Presenter

/**
 * Presenter contract for the address picker, bound to a AddressesEditorView.
 */
interface AddressPickerView : Presenter<AddressesEditorView> {
    fun saveAddresses(addresses: List<EditableAddress>)
    fun fadeIn()
    fun fadeOut()
    fun onAddressFocusChanged(address: ExtendedEditableAddress, isFocused: Boolean)
    fun onAddressTextChanged(address: ExtendedEditableAddress, text: String?, isTypedByUser: Boolean)
    fun dismiss()
}
