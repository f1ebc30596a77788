/*
 * A navigation screen that opens the map-based AddressPickerFragment through its search entry
 * point with only the search args. The FragmentFactory is ignored.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class MapAddressPickerScreenForSearchAddressScreen(
    val args: SearchAddressArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        map.addresspicker.AddressPickerFragment.newSearchInstance(args)
}
