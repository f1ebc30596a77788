/*
 * Defines what the entrance presenter drives on screen: progress, text, address, button style and
 * label, length limit, keyboard, focus and closing.
 */
package app.injection2

import app.resids.MvpView

interface EntranceView : MvpView {

    fun showProgress(progress: Boolean)
    fun setEntrance(entrance: String?)
    fun hideKeyboard()
    fun focusEntrance()

    fun close()

    fun setAddress(address: String?)

    fun setDoneButton(isPrimaryStyle: Boolean, text: String)

    fun setMaxLength(maxLength: Int)
}
