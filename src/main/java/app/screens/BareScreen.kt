package app.screens

import androidx.fragment.app.FragmentFactory
import profile.ProfileFragment
import navigation.FragmentScreen

/**
 * Has no state and compares by identity. It creates a ProfileFragment.
 */
class BareScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        ProfileFragment.newInstance()
}
