/*
 * Declares seven entry points for the profile area, the ProfileActivity and fragments or dialogs
 * for password, notification settings, blacklist, user fields and account deletion, and each is
 * given its instance.
 */
package app.injection4

import app.profile2.ProfileFragment
import app.settings2.NotificationSettingsFragment
import changepassword.ChangePasswordFragment
import valtavan.ChangeUserFieldFragment
import com.zennomex.presentation.profile.ProfileActivity
import com.zennomex.presentation.profile.blacklist.BlackListFragment
import profile.deleteaccount.DeleteAccountDialog

interface ProfileInjector {
    fun injectProfileActivity(activity: ProfileActivity)
    fun injectChangePasswordFragment(fragment: ChangePasswordFragment)
    fun injectNotificationSettingsFragment(fragment: NotificationSettingsFragment)
    fun injectProfileFragment(fragment: ProfileFragment)
    /**
     * The parameter is named fragment but typed DeleteAccountDialog.
     */
    fun injectDeleteAccountDialog(fragment: DeleteAccountDialog)
    fun injectBlacklistFragment(fragment: BlackListFragment)
    fun injectChangeUserFieldFragment(fragment: ChangeUserFieldFragment)
}
