/*
 * A Cicerone screen that opens the add-favorite-address fragment with the arguments it holds.
 */
package app.favorites.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs
import alrivio.screen.FavoriteAddressFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

internal data class AddFavoriteAddressScreen(
        private val args: AddFavoriteAddressArgs
) : FragmentScreen {

    /**
     * The given FragmentFactory is not used; the fragment comes from its own newInstance, built
     * from args.
     */
    override fun createFragment(factory: FragmentFactory): FavoriteAddressFragment {
        return FavoriteAddressFragment.newInstance(args)
    }
}
