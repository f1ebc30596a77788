/*
 * Declares what the address picker screen's presenter accepts from its view: the address list,
 * focus and text changes, overlay show and hide, and confirmation.
 */
package addresspicker.presenter

import app.resids.MvpPresenter
import addresses.state.EditableAddress
import addresses.state.ExtendedEditableAddress
import pickerview.AddressPickerView

/**
 * @see AddressPickerView
 */
interface AddressPickerPresenter :
    MvpPresenter<AddressPickerView> {

    fun setAddresses(addresses: List<EditableAddress>)

    fun onAddressFocusChanged(address: ExtendedEditableAddress, isFocused: Boolean)

    fun showOverlay()

    fun hideOverlay()

    fun onConfirm()

    /**
     * byUser tells a typed edit from a programmatic one; AddressPickerPresenterImpl2 closes the
     * interactor only for typed edits, then refines the address in both cases.
     */
    fun onAddressTextChanged(address: ExtendedEditableAddress, text: String?, byUser: Boolean)
}
