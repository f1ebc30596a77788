/*
 * Cicerone screen that opens the SearchAddressFragment from the searchaddress package, not the one
 * in address.search.view, with the given search arguments.
 */
package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen
import searchaddress.SearchAddressFragment

data class SearchAddressScreen(
    private val args: SearchAddressArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): SearchAddressFragment {
        return SearchAddressFragment.newInstance(args)
    }
}
