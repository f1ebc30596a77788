/*
 * Opens the address picker screen for an order's first drop-off and relays answers from the
 * price-change dialog as a boolean stream. setFragment gives the host fragment, which is held
 * weakly, and openAddressPicker must come after it because reading the uninitialised lateinit
 * reference throws. attachChildFragment makes this object the listener of any InfoDialogFragment
 * child. That dialog's clicks then feed priceChangeSubject, which observeDialogResult exposes
 * read-only.
 */
package app.address.navigation

import address3.AddressUtils
import androidx.fragment.app.Fragment
import app.main.MainScreenState
import app.places.OriginType
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import dialog.InfoDialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import tgf.core.addresses.entity.AddressKind
import tgf.core.order.domain.entity.TGFOrder
import java.lang.ref.WeakReference

class AddressPickerNavigatorImpl : AddressPickerNavigator, InfoDialogFragment.Listener {

    /**
     * A weak reference does not keep the fragment alive; once it has been collected,
     * openAddressPicker does nothing.
     */
    private lateinit var fragmentWeakReference: WeakReference<Fragment>
    /**
     * As a BehaviorSubject it replays the latest answer to each new subscriber: true for a
     * positive click, false for a negative one.
     */
    private val priceChangeSubject = BehaviorSubject.create<Boolean>()

    override fun observeDialogResult(): Observable<Boolean> {
        return priceChangeSubject.hide()
    }

    /**
     * Clicks from dialogs with any other tag, or a null tag, are ignored.
     */
    override fun onPositiveClick(dialogTag: String?) {
        if ("tag_order_price_will_change_dialog" == dialogTag) {
            priceChangeSubject.onNext(true)
        }
    }

    override fun onNegativeClick(dialogTag: String?) {
        if ("tag_order_price_will_change_dialog" == dialogTag) {
            priceChangeSubject.onNext(false)
        }
    }

    override fun setFragment(fragment: Fragment) {
        this.fragmentWeakReference = WeakReference(fragment)
    }

    override fun openAddressPicker(
        order: TGFOrder?,
        mainScreenState: MainScreenState?,
        searchAddressSourceInfo: SearchAddressSourceInfo
    ) {
        val fragment = fragmentWeakReference.get()
        if (fragment != null) {
            val route = order?.dropOffAddresses
            // With no order, or a route without drop-offs, the picker opens with no preset
            // address.
            val dropOffAddress =
                if (AddressUtils.hasDropOffs(route)) AddressUtils.firstDropOff(route) else null
            val args = SearchAddressArgs(
                searchAddressSourceInfo = searchAddressSourceInfo,
                address = dropOffAddress,
                addressSpec = OriginType.NOT_SPECIFIED,
                addressKind = AddressKind.DROP_OFF_ADDRESS,
                canSelectAddress = true
            )
            fragment.startActivity(
                AddressPickerActivity.createIntent(fragment.requireContext(), args)
            )
        }
    }

    override fun attachChildFragment(childFragment: Fragment) {
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }
}
