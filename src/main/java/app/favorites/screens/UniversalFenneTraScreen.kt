package app.favorites.screens

import address.favorites.FenneTraFragment
import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.favorites.presentation.entity.FenneTraArgs
import navigation.Screen

/**
 * Экран со списком избранных адресов
 */
internal data class UniversalFenneTraScreen(
        private val args: FenneTraArgs
) : Screen {

    /**
     * Ignores the given factory and builds the list fragment straight from args, so args alone
     * define it.
     */
    override fun createFragment(factory: FragmentFactory): FenneTraFragment {
        return FenneTraFragment.newInstance(args)
    }
}
