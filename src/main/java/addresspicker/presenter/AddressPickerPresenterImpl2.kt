/*
 * Connects the address picker view to the AddressPicker interactor in both directions. View events
 * such as setting addresses, focusing and editing text go to the interactor. The address list on
 * the view changes only through the interactor's state stream. That stream is subscribed once a
 * view attaches: work runs on the io scheduler and results arrive on main, where each emission
 * becomes an AddressesRenderModel capped at six addresses.
 */
package addresspicker.presenter

import android.os.Bundle
import app.address3.AddressPicker
import app.resids.BasePresenter
import app.core3.SchedulerProvider
import app.rx.subscribeBy
import addresses.state.EditableAddress
import addresses.state.EditableAddressesData
import addresses.state.ExtendedEditableAddress
import logging.Logger2
import pickermodel.AddressesRenderModel
import pickerview.AddressPickerView

class AddressPickerPresenterImpl2(
    private val addressPickerInteractor: AddressPicker,
    private val appScheduler: SchedulerProvider
) : BasePresenter<AddressPickerView>()
    , AddressPickerPresenter {

    private val addressLimit = 6
    /**
     * Starts false, so only the first rendered model gets align = true. It is set after every
     * render and never reset, not even when a view attaches again.
     */
    private var addressesPublished = false

    override fun setAddresses(addresses: List<EditableAddress>) {
        addressPickerInteractor.setAddresses(addresses, notify = false)
    }

    override fun onAddressFocusChanged(address: ExtendedEditableAddress, isFocused: Boolean) {
        if (isFocused) {
            addressPickerInteractor.selectAddress(address, notify = false)
        }
    }

    override fun showOverlay() {
        view?.setOverlayAlpha(255, 300L)
    }

    override fun hideOverlay() {
        view?.setOverlayAlpha(0, 300L)
    }

    override fun onConfirm() {
        view?.confirmAddress()
    }

    override fun onViewAttached(view: AddressPickerView, savedState: Bundle?) {
        super.onViewAttached(view, savedState)

        // The overlay starts fully transparent with no animation; showOverlay and hideOverlay then
        // animate it to 255 or 0 over 300 ms.
        view.setOverlayAlpha(0, 0L)

        // Errors are only logged. By Rx rules an onError ends the stream, so after an error no
        // further states reach the view until a new subscription.
        addDisposable(
            addressPickerInteractor.observeState()
                .subscribeOn(appScheduler.io)
                .observeOn(appScheduler.main)
                .subscribeBy(
                    onNext = this::onEditableAddressesDataChanged,
                    onError = Logger2.errorLogger::log
                )
        )
    }

    private fun onEditableAddressesDataChanged(addressesData: EditableAddressesData) {
        view?.showAddresses(
            AddressesRenderModel(
                addressesData = addressesData,
                limit = addressLimit,
                align = !addressesPublished
            )
        )
        addressesPublished = true
    }

    override fun onAddressTextChanged(address: ExtendedEditableAddress, text: String?, byUser: Boolean) {
        // A typed edit closes the interactor before refining; a programmatic text change skips the
        // close and only refines.
        if (byUser) {
            addressPickerInteractor.close()
        }
        addressPickerInteractor.refineAddress(address, text)
    }
}
