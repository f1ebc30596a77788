/*
 * Drives the passenger picker. On attach it collects the interactor's contact list flow in the
 * presenter's own scope and pushes each list to the view. Every item click closes the view first.
 * A click on the current client dismisses the order preparation. Another contact's phone is
 * normalized and then either set as the passenger or opened in the add-passenger dialog. Removing
 * an item updates the row at once and deletes the contact in a coroutine.
 */
package app.passenger.select

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.resources.SchedulerProvider
import app.delivery.MainBottomSheetController
import app.order.preparing.PreparingOrderPresenter
import app.phone2.PhoneFormatter
import com.zennomex.contacts.ui.ContactItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import minonia.PassengersView
import zalnotro.PassengerSelectionInteractor
import tgf.core.options.domain.entity.passenger.PassengerData

internal class SelectPassengerPresenterImpl(
    private val bottomSheetController: MainBottomSheetController,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val passengerSelectionInteractor: PassengerSelectionInteractor,
    private val appScheduler: SchedulerProvider
) : BasePresenter<PassengersView>(), SelectPassengerView {

    private var dataJob: Job? = null

    override fun attachView(view: PassengersView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Keeps a reattach from starting a second collector. onDetach is empty, so the job keeps
        // running between attaches.
        if (dataJob?.isActive == true) {
            return
        }

        dataJob = (passengerSelectionInteractor.passengerSelectionDataList
            .onEach(::onPassengerSelectionDataListUpdated))
            .launchIn(this)
    }

    override fun onDetach() {
    }

    override fun onPassengerItemClick(contactItem: ContactItem) {
        // Runs before the branching, so the view closes whatever item was clicked.
        presenterView?.close()

        when (contactItem) {
            is ContactItem.RealContactItem -> {
                if (contactItem.isCurrentClient) {
                    preparingOrderInteractor.dismiss()
                } else {
                    // The phone is normalized before the template check, so both the check and
                    // PassengerData use the normalized form.
                    val passengerPhone = PhoneFormatter.normalizeRussianNumber(contactItem.contact.phone)
                    val passengerName = contactItem.contact.name
                    val passengerData = PassengerData(passengerPhone, passengerName)

                    // A phone that matches no template goes to the add-passenger dialog with the
                    // prefilled data and is not set directly.
                    if (PhoneFormatter.matchesAnyTemplate(passengerPhone)) {
                        preparingOrderInteractor.setPassenger(passengerData)
                    } else {
                        bottomSheetController.showAddPassengerDialog(passengerData)
                    }
                }
            }
            is ContactItem.AddingContactItem -> {
                // The adding item opens the dialog with no prefilled passenger.
                bottomSheetController.showAddPassengerDialog(null)
            }
        }
    }

    override fun onPassengerItemRemoveClick(contactItem: ContactItem, position: Int) {
        if (contactItem is ContactItem.RealContactItem) {
            // Updates the row before the asynchronous removal starts, so the view changes even if
            // the removal has not finished.
            presenterView?.updateItem(contactItem, position)

            launch {
                passengerSelectionInteractor.removePassengerContact(contactItem.contact)
            }
        }
    }

    override fun dismiss() {
        presenterView?.close()
    }

    private fun onPassengerSelectionDataListUpdated(dataList: List<ContactItem>) {
        // Each emitted list replaces what the view shows, if a view is present.
        presenterView?.showContacts(dataList)
    }
}
