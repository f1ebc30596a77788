/*
 * A navigation screen that creates a new ProfileFragment on each call and ignores the given
 * FragmentFactory.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import profile.ProfileFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class BareScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        ProfileFragment.newInstance()
}
