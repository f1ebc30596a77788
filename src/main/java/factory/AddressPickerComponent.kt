/*
 * Injection entry points for the address-picking screens. Two imported classes share the simple
 * name AddressPickerFragment, so both are aliased and each inject method takes a distinct type.
 */
package factory

import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import com.zennomex.presentation.search.addresspicker.addresseseditor.view.AddressesEditorFragment
import address.picker.presentation.AddressPickerFragment as PresentationAddressPickerFragment
import map.addresspicker.AddressPickerFragment as MapAddressPickerFragment

interface AddressPickerComponent {

    fun injectSearchAddressFragment(fragment: MapAddressPickerFragment)

    fun injectAddressFragment(fragment: PresentationAddressPickerFragment)

    fun injectAddressesEditor(fragment: AddressesEditorFragment)

    fun injectAddressPicker(activity: AddressPickerActivity)
}
