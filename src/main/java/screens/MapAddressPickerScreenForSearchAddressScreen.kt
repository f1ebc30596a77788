/*
 * Cicerone screen that opens MapAddressPickerFragment from app.addresspicker, a different class
 * from the aliased one in map.addresspicker, passing only the search arguments.
 */
package screens

import androidx.fragment.app.FragmentFactory
import app.addresspicker.MapAddressPickerFragment
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class MapAddressPickerScreenForSearchAddressScreen(
    private val args: SearchAddressArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): MapAddressPickerFragment {
        return MapAddressPickerFragment.newInstance(args)
    }

}
