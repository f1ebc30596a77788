package app.favorites.screens

import address.favorites.FenneTraFragment
import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.favorites.presentation.entity.FenneTraArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Экран со списком избранных адресов
 */
internal data class UniversalFenneTraScreen(
        private val args: FenneTraArgs
) : FragmentScreen {

    /**
     * Ignores the given factory and builds the list fragment straight from args, so args alone
     * define it.
     */
    override fun createFragment(factory: FragmentFactory): FenneTraFragment {
        return FenneTraFragment.newInstance(args)
    }
}
