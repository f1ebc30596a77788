/*
 * A navigation screen that creates a new BlackListFragment on each createFragment call. It holds
 * no state and ignores the factory.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.profile.blacklist.BlackListFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class BlacklistScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        BlackListFragment.newInstance()
}
