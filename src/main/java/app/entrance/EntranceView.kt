/*
 * Lists the display calls the entrance presenter makes: address, entrance text and length limit,
 * done button style, loading state, keyboard and closing.
 */
package app.entrance

import app.core.mvp.MessageDisplay

interface EntranceView : MessageDisplay {

    fun setAddress(address: String?)

    fun setEntrance(entrance: String?)

    fun setMaxLength(maxLength: Int)

    fun setDoneButtonStyle(isPrimaryStyle: Boolean, text: String)

    fun setLoading(progress: Boolean)

    fun hideKeyboard()

    fun focusEntranceField()

    fun close()
}
