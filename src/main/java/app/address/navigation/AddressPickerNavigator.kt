/*
 * Navigation contract for the address picker: a host fragment is set first, then the picker can be
 * opened for an order, and price-change dialog answers arrive as booleans from
 * observeDialogResult.
 */
package app.address.navigation

import androidx.fragment.app.Fragment
import app.main.MainScreenState
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import io.reactivex.Observable
import tgf.core.order.domain.entity.TGFOrder

interface AddressPickerNavigator {

    fun observeDialogResult(): Observable<Boolean>

    fun setFragment(fragment: Fragment)

    fun openAddressPicker(
        order: TGFOrder?,
        mainScreenState: MainScreenState?,
        searchAddressSourceInfo: SearchAddressSourceInfo
    )

    fun attachChildFragment(childFragment: Fragment)
}
