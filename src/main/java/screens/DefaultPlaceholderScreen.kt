package screens

import androidx.fragment.app.FragmentFactory
import app.profile2.ProfileFragment
import navigation.Screen

/**
 * Creates a ProfileFragment with no arguments, a new one per call.
 */
class DefaultPlaceholderScreen : Screen {
    override fun createFragment(factory: FragmentFactory): ProfileFragment {
        return ProfileFragment.newInstance()
    }
}
