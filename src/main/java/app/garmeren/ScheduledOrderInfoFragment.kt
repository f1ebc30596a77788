/*
 * Shows a scheduled order's title, price, route addresses and a note that the final price can
 * change, inside a bottom-sheet dialog. The fragment is a passive view: the presenter pushes every
 * value into it through the setters below. The args travel from newInstance through the Bundle to
 * onCreate, which hands them to the injected presenter. Views are bound in onCreateView before
 * onViewCreated attaches and starts the presenter, and onDestroyView detaches it. Presenter state
 * is saved through onPersistPresenterState and restored via getSavedPresenterState.
 */
package app.garmeren

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.RouteAddressAdapter
import addressresources.AddressesResourceUtils
import app.core.mvp.BaseDialogFragment
import utils.DialogUtils as FragmentCloser
import app.core.view.setVisibleState
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs
import dialog.SheetDialog
import javax.inject.Inject
import calnetix.ScheduledOrderInfoPresenter
import tgf.core.addresses.entity.AddressEntity

class ScheduledOrderInfoFragment : BaseDialogFragment(), ScheduledOrderInfoView {

    @Inject
    lateinit var presenter: ScheduledOrderInfoPresenter

    private lateinit var title: TextView
    private lateinit var price: TextView
    private lateinit var routeAddressesList: RecyclerView
    private lateinit var finalPriceDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        // requireNotNull throws IllegalArgumentException with this message when the fragment was
        // built without newInstance, so it has no args bundle.
        presenter.setArgs(requireNotNull(
            arguments?.getParcelable<ScheduledOrderInfoArgs>(KEY_SCHEDULED_ORDER_INFO_SCREEN_ARGS)
        ) {
            "${javaClass.name} requires argument with key $KEY_SCHEDULED_ORDER_INFO_SCREEN_ARGS " +
                "of type ${ScheduledOrderInfoArgs::class.java.name}"
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default dialog with a SheetDialog, which makes the fragment show as a
        // sheet.
        return SheetDialog.Builder().build(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bs_scheduled_order_info, container, false)
        // The button only tells the presenter, which then calls close() on this view, so dismissal
        // stays under presenter control.
        view.findViewById<View>(R.id.action_button).setOnClickListener { presenter.close() }
        title = view.findViewById(R.id.title)
        price = view.findViewById(R.id.price)
        routeAddressesList = view.findViewById(R.id.route_addresses_list)
        finalPriceDescription = view.findViewById(R.id.final_price_can_change_description)

        routeAddressesList.layoutManager = LinearLayoutManager(routeAddressesList.context)
        // Fixed size lets RecyclerView skip relayout of itself when the adapter contents change.
        routeAddressesList.setHasFixedSize(true)
        return view
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the lateinit view fields are set before start() can call the
        // setters; any earlier call would throw UninitializedPropertyAccessException.
        presenter.attachView(this, getSavedPresenterState())
        presenter.start()
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun setTitle(text: String) {
        title.text = text
    }

    override fun setPrice(text: String) {
        price.text = text
    }

    override fun showRoute(
        pickUpAddress: AddressEntity,
        dropOffAddresses: List<AddressEntity>,
        addressesResourceUtils: AddressesResourceUtils
    ) {
        // Each call builds a fresh adapter, replacing any route shown before.
        routeAddressesList.adapter = RouteAddressAdapter(pickUpAddress, dropOffAddresses, addressesResourceUtils)
    }

    override fun setFinalPriceDescriptionVisible(visible: Boolean) {
        finalPriceDescription.setVisibleState(visible)
    }

    override fun close() {
        FragmentCloser.dismiss(this)
    }

    companion object Factory {

        /**
         * The same key is used to write the args in newInstance and to read them in onCreate.
         */
        private const val KEY_SCHEDULED_ORDER_INFO_SCREEN_ARGS = "key_scheduled_order_info_screen_args"

        fun newInstance(args: ScheduledOrderInfoArgs): ScheduledOrderInfoFragment {
            return ScheduledOrderInfoFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_SCHEDULED_ORDER_INFO_SCREEN_ARGS, args) }
            }
        }
    }
}
