/*
 * Lists the calls a presenter makes on the profile screen: showing or hiding three buttons, a
 * progress dialog, client details and avatar, and leaving the screen.
 */
package profile

import app.profile.ClientInfoEntity
import app.resids.MvpView
import tgf.core.repository.common.entity.ImageUrlWrapper

interface ProfileView : MvpView {

    fun setAppLanguageButtonVisible(isVisible: Boolean)
    fun setChangePasswordButtonVisible(isVisible: Boolean)
    fun showProgress(progressState: Boolean)
    fun setBlackListButtonVisible(isVisible: Boolean)
    fun showClientInfo(fullClientInfo: ClientInfoEntity?)
    fun openMainScreen()
    fun close()
    fun setAvatar(url: ImageUrlWrapper?)
}
