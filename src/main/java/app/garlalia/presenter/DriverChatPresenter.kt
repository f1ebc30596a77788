/*
 * Declares what a driver chat screen needs: setup from chat arguments, starting, lifecycle
 * callbacks, sending text and retrying after a failed message load.
 */
package app.garlalia.presenter

import app.core.mvp.Presenter
import base.ChatPresenter as BaseChatActions
import com.zennomex.presentation.entity.DriverChatArgs
import driver2.DriverInfoListener

interface DriverChatPresenter : Presenter<DriverInfoListener>, BaseChatActions {

    fun init(driverChatArgs: DriverChatArgs)

    fun onStop()

    fun onResume()

    fun onPause()

    fun sendMessage(message: String, messageId: String? = null)

    fun start()

    /**
     * Loads the chat's messages again after a load error.
     */
    fun retryMessageLoading()

}
