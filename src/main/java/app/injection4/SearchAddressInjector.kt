/*
 * Declares entry points for address search, the activity and three fragments. Two distinct
 * SearchAddressFragment classes appear: one is imported from searchaddress and the other is
 * written out in full from address.search.
 */
package app.injection4

import map.addresspicker.AddressPickerFragment as MapAddressPickerFragment
import searchaddress.SearchAddressFragment
import com.zennomex.presentation.search.searchaddress.SearchAddressActivity

interface SearchAddressInjector {
    /**
     * Takes map.addresspicker.AddressPickerFragment through its alias.
     */
    fun injectSearchFragment(fragment: MapAddressPickerFragment)
    fun injectSearchAddressFragment(fragment: SearchAddressFragment)
    fun injectSearchAddressActivity(activity: SearchAddressActivity)
    fun injectAddressSearchFragment(fragment: address.search.SearchAddressFragment)
}
