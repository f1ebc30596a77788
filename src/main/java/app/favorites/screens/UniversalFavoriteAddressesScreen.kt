/*
 * A Cicerone screen that opens the favorite addresses fragment from the arguments it holds; as a
 * data class, two such screens with equal args compare equal.
 */
package app.favorites.screens

import address.favorites.FavoriteAddressesFragment
import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Экран со списком избранных адресов
 */
internal data class UniversalFavoriteAddressesScreen(
        private val args: FavoriteAddressesArgs
) : FragmentScreen {

    /**
     * The given FragmentFactory is not used; newInstance receives the args.
     */
    override fun createFragment(factory: FragmentFactory): FavoriteAddressesFragment {
        return FavoriteAddressesFragment.newInstance(args)
    }
}
