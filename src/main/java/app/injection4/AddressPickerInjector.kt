/*
 * Declares one entry point per address-picker screen type, the picker activity and three
 * fragments, and each takes the instance to work on.
 */
package app.injection4

import map.addresspicker.AddressPickerFragment as MapAddressPickerFragment
import address.search.view.SearchAddressFragment
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import com.zennomex.presentation.search.addresspicker.addresseseditor.view.AddressesEditorFragment

interface AddressPickerInjector {
    /**
     * The parameter is map.addresspicker.AddressPickerFragment under its import alias.
     */
    fun injectSearchFragment(fragment: MapAddressPickerFragment)
    fun injectAddressesEditorFragment(fragment: AddressesEditorFragment)
    /**
     * Takes the SearchAddressFragment from address.search.view.
     */
    fun injectPickerFragment(fragment: SearchAddressFragment)
    fun injectAddressPickerActivity(activity: AddressPickerActivity)
}
