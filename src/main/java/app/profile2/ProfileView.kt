/*
 * Declares what the presenter can ask the profile screen to do: close, restart the app, switch
 * buttons and the progress loader on or off, and show the avatar and client details. Message
 * display comes from MessageDisplay.
 */
package app.profile2

import driver.name.ClientInfoEntity
import app.core.mvp.MessageDisplay
import tgf.core.repository.common.entity.ImageUrlWrapper

interface ProfileView : MessageDisplay {

    fun close()

    fun showAvatar(url: ImageUrlWrapper?)

    fun setBlackListVisible(isVisible: Boolean)

    fun setAppLanguageVisible(isVisible: Boolean)

    fun restartApp()

    fun setProgressVisible(progressState: Boolean)

    fun bindClientInfo(
        fullClientInfo: ClientInfoEntity?,
        isUserAvatarVisible: Boolean,
        isUserNameVisible: Boolean
    )

    fun setChangePasswordVisible(isVisible: Boolean)
}
