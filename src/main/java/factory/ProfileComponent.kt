package factory

import com.zennomex.presentation.profile.ProfileActivity
import com.zennomex.presentation.profile.blacklist.BlackListFragment
import app.cars.injection.SettingsFragment
import changepassword.ChangePasswordFragment
import app.profile.deleteaccount.DeleteAccountDialog
import valtavan.ChangeUserFieldFragment
import profile.ProfileFragment

/**
 * Method names do not match the injected types; the parameter type decides what is injected.
 */
interface ProfileComponent {

    fun injectProfileActivity(activity: ProfileActivity)
    fun injectProfileEditFragment(fragment: SettingsFragment)
    fun injectProfileSettingsFragment(fragment: ProfileFragment)
    fun injectProfileOptionsFragment(fragment: ChangePasswordFragment)
    fun injectBlacklistFragment(fragment: BlackListFragment)
    fun injectRatingsFragment(fragment : ChangeUserFieldFragment)
    fun injectProfileDetailsFragment(fragment : DeleteAccountDialog)
}
