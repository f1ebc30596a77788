/*
 * Declares how a screen opens the address picker for an order, hands over its host fragment and
 * child fragments, and listens for yes/no answers about an order price change.
 */
package app.addresspicker

import androidx.fragment.app.Fragment
import app.main2.MainScreenState
import io.reactivex.Observable
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import tgf.core.order.domain.entity.TGFOrder

interface AddressPickerController {

    fun observePriceChange(): Observable<Boolean>

    fun attachFragment(fragment: Fragment)

    fun openAddressPicker(
        order: TGFOrder?,
        mainScreenState: MainScreenState?,
        searchAddressSourceInfo: SearchAddressSourceInfo
    )

    fun registerChildFragment(childFragment: Fragment)
}
