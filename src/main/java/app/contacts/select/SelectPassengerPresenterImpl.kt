/*
 * Routes contact picks from the passenger list. Adding a new contact opens the selection dialog,
 * and so does a contact whose normalized phone fails validation. The self row confirms the order,
 * and any other valid contact becomes the order's passenger. The view is closed before any branch
 * runs. On attach the presenter subscribes to the interactor's passenger flow and pushes each
 * emitted list to the view, while a removal updates the view at once and deletes the stored
 * contact in a coroutine.
 */
package app.contacts.select

import android.os.Bundle
import app.contacts.passengers.PassengersView
import app.core3.SchedulerProvider
import app.factory3.PassengerSelectionInteractor
import app.order.preparing.PreparingOrderInteractor
import app.phone.PhoneFormatter
import app.resids.BasePresenter
import com.zennomex.contacts.ui.ContactItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import tgf.core.options.domain.entity.passenger.PassengerData

class SelectPassengerPresenterImpl(
    private val bottomSheetController: MainBottomSheetManager,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val passengerSelectionInteractor: PassengerSelectionInteractor,
    private val appScheduler: SchedulerProvider
) : BasePresenter<PassengersView>(), SelectPassengerPresenter {
    /**
     * Holds the running flow collection, so attaching again while it is active does not start a
     * second subscriber.
     */
    private var loadJob: Job? = null

    override fun onContactSelected(contactItem: ContactItem) {
        view?.close()
        when (contactItem) {
            is ContactItem.AddContactItem -> {
                bottomSheetController.showSelectPassengerDialog(null)
            }
            is ContactItem.ContactRowItem -> {
                if (contactItem.isSelf) {
                    preparingOrderInteractor.confirmOrder()
                } else {
                    val phone = PhoneFormatter.normalizeRussianPrefix(
                        contactItem.contact.phone
                    )
                    val name = contactItem.contact.name
                    val passengerData = PassengerData(phone, name)

                    // An invalid number reopens the dialog with the entered name and phone, so the
                    // user can correct it before it is set as passenger.
                    if (PhoneFormatter.isValidPhone(phone)) {
                        preparingOrderInteractor.setPassenger(passengerData)
                    } else {
                        bottomSheetController.showSelectPassengerDialog(passengerData)
                    }
                }
            }
        }
    }

    override fun closeView() {
        view?.close()
    }

    override fun attachView(view: PassengersView, savedState: Bundle?) {
        super.attachView(view, savedState)
        val job = loadJob
        if (job?.isActive == true) return

        // The presenter itself is the coroutine scope, so the collection runs until that scope or
        // this job is cancelled.
        loadJob = passengerSelectionInteractor
            .getPassengerSelectionFlow()
            .onEach(::onPassengerSelectionDataListUpdated)
            .launchIn(scope = this)
    }

    override fun onStart() {}


    override fun onPassengerItemRemoveClick(contactItem: ContactItem, position: Int) {
        if (contactItem is ContactItem.ContactRowItem) {
            // The row leaves the view before the stored contact is deleted in the background;
            // AddContactItem rows are ignored here.
            view?.removePassenger(contactItem, position)
            launch {
                passengerSelectionInteractor.removePassengerContact(
                    contactItem.contact
                )
            }
        }
    }

    private fun onPassengerSelectionDataListUpdated(dataList: List<ContactItem>) {
        view?.showPassengers(dataList)
    }
}
