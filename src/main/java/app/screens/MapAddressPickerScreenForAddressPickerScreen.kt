/*
 * A navigation screen that opens the map-based AddressPickerFragment in its address-picker mode.
 * It passes the search args and whether to start on the map, and data-class equality covers both
 * fields.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class MapAddressPickerScreenForAddressPickerScreen(
    val args: SearchAddressArgs,
    val startFromMap: Boolean
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        map.addresspicker.AddressPickerFragment.newInstanceForAddressPicker(args, startFromMap)
}
