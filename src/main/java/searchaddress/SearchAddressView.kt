/*
 * Calls the search presenter makes to update the query field and keyboard and to end the screen.
 */
package searchaddress

import app.core.mvp.MessageDisplay

interface SearchAddressView : MessageDisplay {
    fun setSearchText(text: String?)
    fun setClearButtonVisible(visible: Boolean)
    fun setSearchHint(title: String)
    fun hideKeyboard()
    fun showKeyboard()
    /**
     * Ends the screen with a cancelled result; close ends it with an OK result.
     */
    fun cancel()
    fun close()
}
