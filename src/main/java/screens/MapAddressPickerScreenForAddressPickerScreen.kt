/*
 * Cicerone screen that opens the map.addresspicker fragment, imported under an alias, through its
 * newAddressPickerInstance factory, passing the search arguments and the startFromMap flag.
 */
package screens

import androidx.fragment.app.FragmentFactory
import map.addresspicker.AddressPickerFragment as MapAddressPickerFragment
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class MapAddressPickerScreenForAddressPickerScreen(
    private val args: SearchAddressArgs,
    private val startFromMap: Boolean
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): MapAddressPickerFragment {
        return MapAddressPickerFragment.newAddressPickerInstance(args, startFromMap)
    }

}
