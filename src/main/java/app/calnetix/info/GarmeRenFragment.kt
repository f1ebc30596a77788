/*
 * Shows a scheduled order in a bottom-sheet dialog: its title, price, route addresses and an
 * optional note that the final price can change. A presenter supplies all of this content through
 * the ScheduledOrderInfoView methods. The order of calls matters: arguments reach the presenter in
 * onCreate, views are bound in onCreateView, and the presenter is attached and started in
 * onViewCreated. It is detached again in onDestroyView, so its calls into the view only land while
 * the view fields are bound.
 */
package app.calnetix.info

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core3.ExternalLinkOpener
import app.resids.BaseDialogFragment
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs
import javax.inject.Inject
import routeaddresses.RouteAddressesAdapter
import calnetix.ScheduledOrderInfoContract
import tgf.core.addresses.entity.AddressEntity
import ui.dialog.BottomSheetDialog

class ScheduledOrderInfoFragment : BaseDialogFragment(), ScheduledOrderInfoView {
    @Inject lateinit var presenter: ScheduledOrderInfoContract

    private lateinit var title: TextView
    private lateinit var price: TextView
    private lateinit var routeAddressesList: RecyclerView
    private lateinit var finalPriceDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        // The arguments are required. This throws if the fragment was created without the bundle
        // that Factory.newInstance builds, because both places must use the same key string.
        val args: ScheduledOrderInfoArgs = arguments?.getParcelable<ScheduledOrderInfoArgs>("key_scheduled_order_info_screen_args")
            ?: throw IllegalArgumentException("${this.javaClass.name} requires argument with key key_scheduled_order_info_screen_args of type ${ScheduledOrderInfoArgs::class.java.name}")
        // The args are set here, before onViewCreated calls start(), so the presenter already has
        // them when it first pushes data to the view.
        presenter.setArgs(args)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog.Builder().build(
        requireContext()
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_bs_scheduled_order_info, container, false)
        // The button only notifies the presenter. The fragment dismisses itself only when close()
        // is called on it.
        root.findViewById<View>(R.id.action_button).setOnClickListener { presenter.close() }
        title = root.findViewById(R.id.title)
        price = root.findViewById(R.id.price)
        routeAddressesList = root.findViewById(R.id.route_addresses_list)
        finalPriceDescription = root.findViewById(R.id.final_price_can_change_description)
        routeAddressesList.layoutManager = LinearLayoutManager(routeAddressesList.context)
        routeAddressesList.setHasFixedSize(true)
        return root
    }

    override fun onDestroyView() {
        // Detaching before super keeps the presenter from writing into the lateinit views after
        // their hierarchy is torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching must follow onCreateView, because every setter touches the views bound there.
        // start() comes after attach so the presenter has a view to call.
        presenter.attachView(this, getSavedPresenterState())
        presenter.start()
    }

    override fun close() {
        ExternalLinkOpener.closeDialog(this)
    }

    override fun setPrice(text: String) {
        price.text = text
    }

    override fun setTitle(text: String) {
        title.text = text
    }

    override fun setFinalPriceDescriptionVisible(visible: Boolean) {
        finalPriceDescription.setVisible(visible)
    }

    override fun showRouteAddresses(pickUpAddress: AddressEntity, dropOffAddresses: List<AddressEntity>, addressesResourceUtils: app.address2.AddressForm) {
        // Each call builds a new adapter, which replaces the list contents rather than appending
        // to them.
        routeAddressesList.adapter = RouteAddressesAdapter(pickUpAddress, dropOffAddresses, addressesResourceUtils)
    }

    /**
     * The fragment keeps no state of its own, so the presenter writes whatever it needs into the
     * bundle.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    companion object Factory {
        /**
         * The bundle key here must match the one read in onCreate.
         */
        fun newInstance(args: ScheduledOrderInfoArgs) = ScheduledOrderInfoFragment().apply {
            arguments = Bundle().apply {
                putParcelable("key_scheduled_order_info_screen_args", args)
            }
        }
    }
}
