/*
 * Presenter contract for the driver chat, which adds setup, start, sending and closing on top of
 * MvpPresenter and ChatPresenter.
 */
package garlalia

import app.chat3.ChatPresenter
import app.driver.view.DriverView
import app.resids.MvpPresenter
import com.zennomex.presentation.entity.DriverChatArgs

interface DriverChatView : MvpPresenter<DriverView>, ChatPresenter {

    fun start()

    fun setArguments(driverChatArgs: DriverChatArgs)

    fun sendMessage(message: String, messageId: String? = null)

    fun close()
}
