/*
 * A navigation screen that builds the address picker fragment from its search arguments and
 * ignores the FragmentFactory. Because it is a data class, two screens with equal args compare
 * equal.
 */
package app.screens

import address.picker.presentation.AddressPickerFragment
import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class AddressPickerScreen(
    val args: SearchAddressArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        AddressPickerFragment.newInstance(args)
}
