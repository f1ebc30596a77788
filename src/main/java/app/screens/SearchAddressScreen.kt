/*
 * A navigation screen that opens SearchAddressFragment with the given args and ignores the
 * factory. Because it is a data class, screens with equal args are equal.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import searchaddress.SearchAddressFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class SearchAddressScreen(
    val args: SearchAddressArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        SearchAddressFragment.newInstance(args)
}
