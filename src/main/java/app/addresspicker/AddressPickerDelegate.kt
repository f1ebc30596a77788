/*
 * Opens the address picker from a weakly held host fragment and relays the answer to the
 * price-change dialog. attachFragment stores the fragment. openAddressPicker later reads it,
 * builds SearchAddressArgs from the order's addresses and starts AddressPickerActivity.
 * registerChildFragment makes this delegate the listener of any InfoDialogFragment child. Clicks
 * on the dialog tagged for price change are pushed into a relay as true (positive) or false
 * (negative), and observePriceChange exposes them. attachFragment must run before
 * openAddressPicker, because reading the uninitialized lateinit reference throws
 * UninitializedPropertyAccessException.
 */
package app.addresspicker

import androidx.fragment.app.Fragment
import app.places.OriginType
import app.addressutils.AddressJsonFactory
import dialog.InfoDialogFragment
import app.main2.MainScreenState
import app.relay.EventRelay
import io.reactivex.Observable
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import java.lang.ref.WeakReference
import tgf.core.addresses.entity.AddressKind
import tgf.core.order.domain.entity.TGFOrder

class AddressPickerDelegate : InfoDialogFragment.Listener, AddressPickerController {

    private val priceChangeSubject: EventRelay<Boolean> = EventRelay.create()
    /**
     * Held weakly so the delegate does not keep the fragment alive. Once the fragment is
     * collected, openAddressPicker quietly does nothing.
     */
    private lateinit var fragmentWeakReference: WeakReference<Fragment>

    override fun observePriceChange(): Observable<Boolean> {
        return priceChangeSubject.observe()
    }

    override fun attachFragment(fragment: Fragment) {
        fragmentWeakReference = WeakReference(fragment)
    }

    override fun openAddressPicker(
        order: TGFOrder?,
        mainScreenState: MainScreenState?,
        searchAddressSourceInfo: SearchAddressSourceInfo
    ) {
        fragmentWeakReference.get()?.let { fragment ->
            val addresses = order?.getAddresses()
            // A null order, or a list that hasAddresses rejects, leaves the picker without a
            // preselected address.
            val argsAddress = if (AddressJsonFactory.hasAddresses(addresses)) {
                AddressJsonFactory.selectAddress(addresses)
            } else {
                null
            }

            val args = SearchAddressArgs(
                searchAddressSourceInfo,
                argsAddress,
                OriginType.NOT_SPECIFIED,
                AddressKind.DROP_OFF_ADDRESS,
                true
            )

            // The intent is built from the fragment's own context, so requireContext throws if the
            // fragment is no longer attached.
            fragment.startActivity(
                AddressPickerActivity.createIntent(fragment.requireContext(), args, false)
            )
        }
    }

    override fun registerChildFragment(childFragment: Fragment) {
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    /**
     * Only the price-change dialog tag produces an event. Any other tag, including null, is
     * ignored, and the same holds for negative clicks.
     */
    override fun onPositiveClick(dialogTag: String?) {
        when (dialogTag) {
            "tag_order_price_will_change_dialog" -> priceChangeSubject.accept(true)
        }
    }

    override fun onNegativeClick(dialogTag: String?) {
        when (dialogTag) {
            "tag_order_price_will_change_dialog" -> priceChangeSubject.accept(false)
        }
    }
}
