/*
 * Shows the passenger list in a bottom-sheet dialog and forwards every click, back press and sheet
 * hide to an injected presenter. That presenter drives the fragment back through PassengersView.
 * Injection casts the host to MainActivity, so the fragment works only inside that activity. The
 * adapter and list are built in onViewCreated before the view is attached to the presenter. The
 * view is detached in onDestroyView before the super call. A back press asks the presenter to
 * dismiss, while a fully hidden sheet calls onDetach.
 */
package minonia

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.BaseDialogFragment
import app.core.resources.StoreNavigator
import app.core.view.BottomSheetStateListener
import app.passenger.select.SelectPassengerView
import com.zennomex.R
import com.zennomex.contacts.ui.ContactItem
import com.zennomex.contacts.ui.ContactsAdapter
import com.zennomex.presentation.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dialog.SheetDialog
import javax.inject.Inject

class PassengersFragment : BaseDialogFragment(), PassengersView {

    @Inject
    lateinit var presenter: SelectPassengerView

    private lateinit var passengersAdapter: ContactsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // presenter is lateinit, so injection has to finish here, before onCreateDialog and
        // onViewCreated read it.
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SheetDialog.Builder().build(requireContext()).apply {
            setOnBackPressed {
                presenter.dismiss()
            }
            setStateListener(object : BottomSheetStateListener {
                override fun onStateChanged(newState: Int) {
                    // Only the hidden state triggers onDetach; every other sheet state leaves the
                    // presenter untouched.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        presenter.onDetach()
                    }
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bs_select_passenger, container, false)
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        passengersAdapter = ContactsAdapter(
            { contact -> presenter.onPassengerItemClick(contact) },
            { contact, position -> presenter.onPassengerItemRemoveClick(contact, position) }
        )

        val passengersList = view.findViewById<RecyclerView>(R.id.passengers_list)
        // The list cannot scroll vertically within its own bounds.
        passengersList.layoutManager = NonScrollingLayoutManager(passengersList.context)
        passengersList.adapter = passengersAdapter

        // The view is attached last, so any contacts the presenter pushes at once land in an
        // adapter that already exists.
        presenter.attachView(this, savedPresenterState)
    }

    /**
     * Both updateItem and showContacts need onViewCreated to have run first, because
     * passengersAdapter is lateinit and throws before then.
     */
    override fun updateItem(contact: ContactItem, position: Int) {
        passengersAdapter.updateItem(contact, position)
    }

    override fun showContacts(contacts: List<ContactItem>) {
        passengersAdapter.items = contacts
    }

    override fun close() {
        StoreNavigator.dismissFragmentDialog(this)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    companion object Factory {
        fun create(): PassengersFragment {
            return PassengersFragment()
        }
    }

    private class NonScrollingLayoutManager(context: Context) : LinearLayoutManager(context) {

        override fun canScrollVertically() = false

    }
}
