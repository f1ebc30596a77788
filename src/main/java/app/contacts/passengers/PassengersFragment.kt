/*
 * Shows the passenger list in a bottom-sheet dialog and acts as the PassengersView for an injected
 * SelectPassengerPresenter, forwarding user actions to it. Dependencies are injected in onCreate
 * and the dialog is built in onCreateDialog. onViewCreated wires the adapter's item and remove
 * clicks to the presenter before attaching the view, so the presenter pushes contacts into an
 * adapter that already exists. The presenter is detached in onDestroyView. Both a swipe that hides
 * the sheet and the presenter's own close request go through close(), which calls
 * ExternalLinkOpener.dismiss.
 */
package app.contacts.passengers

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.select.SelectPassengerPresenter
import app.core3.ExternalLinkOpener
import app.resids.BaseDialogFragment
import app.ui.util.BottomSheetCallback
import com.zennomex.R
import com.zennomex.contacts.ui.ContactItem
import com.zennomex.contacts.ui.ContactsAdapter
import com.zennomex.presentation.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import ui.dialog.BottomSheetDialog

class PassengersFragment : BaseDialogFragment(), PassengersView {

    @Inject
    lateinit var presenter: SelectPassengerPresenter

    private lateinit var passengersAdapter: ContactsAdapter

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showPassengers(contacts: List<ContactItem>) {
        passengersAdapter.setContacts(contacts)
    }

    override fun close() {
        ExternalLinkOpener.dismiss(this)
    }

    override fun removePassenger(contact: ContactItem, position: Int) {
        passengersAdapter.removeContact(contact, position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).getMainScreenComponent().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog.Builder().build(requireContext()).apply {
            setOnBackPressed(presenter::onBackPressed)
            setBottomSheetCallback(object : BottomSheetCallback {
                override fun onStateChanged(@BottomSheetBehavior.State newState: Int) {
                    // Only a fully hidden sheet closes the fragment; other states, such as
                    // collapsed or dragging, are ignored.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        this@PassengersFragment.close()
                    }
                }
            })
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_bs_select_passenger, container, false)

    override fun onDestroyView() {
        // Detaching here pairs with the attach in onViewCreated, so a recreated view attaches
        // afresh to the same presenter.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        passengersAdapter = ContactsAdapter(
            presenter::onPassengerItemClick,
            presenter::onPassengerItemRemoveClick
        )
        view.findViewById<RecyclerView>(R.id.passengers_list).apply {
            layoutManager = PassengerLayoutManager(context)
            adapter = passengersAdapter
        }
        // Attached last so any contacts the presenter shows land in the adapter set just above.
        presenter.attachView(this, savedPresenterState)
    }

    companion object {

        fun create(): PassengersFragment = PassengersFragment()
    }

    private class PassengerLayoutManager(
        context: Context
    ) : LinearLayoutManager(context) {

        /**
         * Returning false stops the list from scrolling vertically by itself.
         */
        override fun canScrollVertically(): Boolean = false
    }
}
