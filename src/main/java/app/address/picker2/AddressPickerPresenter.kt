/*
 * Connects the address editor view to the address search interactor. On attach it hides the view
 * and subscribes to suggestions, which are produced on the IO scheduler and rendered on the main
 * thread. Focus, typing and save events go to the interactor, while fades and dismissal go back to
 * the view. Each render wraps the data in a ChatViewModel whose third argument is true only for
 * the first render.
 */
package app.address.picker2

import address.picker.SearchAddressView
import android.os.Bundle
import app.address.state.EditableAddress
import app.address.state.EditableAddressesData
import app.address.state.ExtendedEditableAddress
import app.drarator.AddressesEditorView
import app.core.mvp.BasePresenter
import app.core.resources.SchedulerProvider as AppScheduler
import timber.log.Timber
import rx.subscribeNext
import chatmodel.ChatViewModel

class AddressPickerPresenter(
        private val addressPickerInteractor: SearchAddressView,
        private val appScheduler: AppScheduler
) : BasePresenter<AddressesEditorView>(), AddressPickerView {

    private val addressLimit = 6
    /**
     * Starts false and becomes true after the first render. Nothing resets it, so attaching the
     * view again does not make the next render pass true.
     */
    private var addressesSent = false

    override fun attachView(view: AddressesEditorView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Starts the view at alpha 0 with a zero second argument, and fadeIn later raises it to
        // 255.
        view.animateAlpha(0, 0)
        // The subscription is handed to the base presenter through addDisposable, and stream
        // errors are only logged.
        addDisposable(
            subscribeNext(
                addressPickerInteractor.observeSuggestions()
                    .subscribeOn(appScheduler.ioScheduler())
                    .observeOn(appScheduler.mainThreadScheduler()),
                { data -> renderAddresses(data) },
                { error -> Timber.e(error) }
            )
        )
    }

    override fun saveAddresses(addresses: List<EditableAddress>) {
        addressPickerInteractor.showAddresses(addresses, false)
    }

    override fun fadeIn() {
        presenterView?.animateAlpha(
            255,
            300L
        )
    }

    override fun fadeOut() {
        presenterView?.animateAlpha(0, 300L)
    }

    override fun onAddressFocusChanged(address: ExtendedEditableAddress, isFocused: Boolean) {
        // Losing focus is ignored; only a focus gain selects the address.
        if (isFocused) addressPickerInteractor.selectAddress(address, false)
    }

    override fun onAddressTextChanged(
        address: ExtendedEditableAddress,
        text: String?,
        isTypedByUser: Boolean
    ) {
        // Only user typing opens the map, but programmatic text changes still reach
        // updateSearchText.
        if (isTypedByUser) {
            addressPickerInteractor.showMap()
        }
        addressPickerInteractor.updateSearchText(address, text)
    }

    override fun dismiss() {
        presenterView?.reset()
    }

    private fun renderAddresses(addressesData: EditableAddressesData) {
        presenterView?.showViewModel(
            ChatViewModel(
                addressesData,
                addressLimit,
                !addressesSent
            )
        )
        // The flag is set after showViewModel, so the first render passes true.
        addressesSent = true
    }

    private companion object
}
