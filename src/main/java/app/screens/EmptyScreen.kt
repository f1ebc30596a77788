/*
 * A navigation screen that creates ChangePasswordFragment without arguments and does not use the
 * factory.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import changepassword.ChangePasswordFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class EmptyScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        ChangePasswordFragment.newInstance()
}
