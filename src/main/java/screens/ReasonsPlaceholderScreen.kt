package screens

import androidx.fragment.app.FragmentFactory
import changepassword.ChangePasswordFragment
import navigation.Screen

/**
 * Creates a ChangePasswordFragment with no arguments, a new one per call.
 */
class ReasonsPlaceholderScreen: Screen {
    override fun createFragment(factory: FragmentFactory): ChangePasswordFragment {
        return ChangePasswordFragment.newInstance()
    }
}
