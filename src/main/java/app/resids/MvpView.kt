/*
 * Minimal view contract: every view can show a text message.
 */
package app.resids

interface MvpView {

    fun showMessage(message: String)
}
