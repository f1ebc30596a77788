/*
 * Cicerone screen that builds the SearchAddressFragment from address.search.view with the given
 * search arguments; as a data class, screens with equal arguments compare equal.
 */
package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen
import address.search.view.SearchAddressFragment

data class AddressPickerScreen(
    private val args: SearchAddressArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): SearchAddressFragment {
        return SearchAddressFragment.newInstance(args)
    }

}
