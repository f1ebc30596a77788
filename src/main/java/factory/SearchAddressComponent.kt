/*
 * Injection entry points for the address search screens. injectSearchAddressFragment takes the map
 * AddressPickerFragment, the same type that AddressPickerComponent's method of that name takes.
 */
package factory

import com.zennomex.presentation.search.searchaddress.SearchAddressActivity
import map.addresspicker.AddressPickerFragment
import app.search.SearchAddressFragment
import app.address.search2.AddressSearchFragment

interface SearchAddressComponent {

    fun injectSearchAddressFragment(fragment: AddressPickerFragment)

    fun injectSearchResultsFragment(fragment: SearchAddressFragment)

    fun injectSearchAddressActivity(activity: SearchAddressActivity)

    fun injectAddressHistoryFragment(fragment: AddressSearchFragment)
}
