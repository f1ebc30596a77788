/*
 * The drop-off variant of the delivery form: it injects its presenter from the MainActivity screen
 * component, tints the pin with the drop-off colour and passes the drop-off index from its
 * arguments to the presenter.
 */
package app.injection

import android.os.Bundle
import app.address.delivery.AddressDeliveryPresenter
import app.address.delivery.DropOffAddressPresenter
import app.core3.withArgs
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject

class DropOffDestinationFragment : DeliveryDestinationBaseFragment() {

    companion object {
        private const val ARG_DROP_OFF_ADDRESS_INDEX = "arg_drop_off_address_index"

        /**
         * The index travels in the arguments bundle, so it is restored with the fragment and read
         * back in onCreate.
         */
        fun newInstance(dropOffAddressIndex: Int): DropOffDestinationFragment {
            return DropOffDestinationFragment().apply {
                withArgs {
                    putInt(ARG_DROP_OFF_ADDRESS_INDEX, dropOffAddressIndex)
                }
            }
        }
    }

    @Inject
    override lateinit var presenter: AddressDeliveryPresenter

    override fun pinTintAttribute(): Int = R.attr.cm_drop_off_color

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails with a ClassCastException under any host activity other than MainActivity;
        // injection must finish before presenter is used below.
        val activity = requireActivity() as MainActivity
        activity.mainScreenComponent
            .inject(this)
        // getInt yields 0 for a missing key and this is null only without arguments; the index is
        // passed on only when the presenter is a DropOffAddressPresenter.
        val destinationArgIndex = arguments?.getInt(ARG_DROP_OFF_ADDRESS_INDEX)
        (presenter as? DropOffAddressPresenter)?.setDropOffAddressIndex(destinationArgIndex)
    }
}
