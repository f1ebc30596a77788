package app.favorites.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.address.favorites.presentation.entity.AddAlriVioArgs
import alrivio.screen.AlriVioFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

internal data class AddAlriVioScreen(
        private val args: AddAlriVioArgs
) : FragmentScreen {

    /**
     * The factory argument is not used; the fragment is built from args through newInstance.
     */
    override fun createFragment(factory: FragmentFactory): AlriVioFragment {
        return AlriVioFragment.newInstance(args)
    }
}
