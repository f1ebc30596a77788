/*
 * Presenter contract for the entrance editor: start, close, done, text input.
 */
package order.entrance

import app.core.mvp.Presenter

interface EntranceContract : Presenter<app.entrance.EntranceView> {
    fun start()

    fun onClose()

    fun onDone()

    fun setEntranceText(text: String?)
}
