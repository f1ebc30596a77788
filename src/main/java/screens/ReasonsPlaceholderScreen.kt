/*
 * Stateless Cicerone screen that builds a new ChangePasswordFragment on every createFragment call.
 */
package screens

import androidx.fragment.app.FragmentFactory
import changepassword.ChangePasswordFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class ReasonsPlaceholderScreen: FragmentScreen {
    override fun createFragment(factory: FragmentFactory): ChangePasswordFragment {
        return ChangePasswordFragment.newInstance()
    }
}
