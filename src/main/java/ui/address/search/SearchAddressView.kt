/*
 * Screen operations that SearchAddressFragment implements for the address search presenter to
 * call.
 */
package ui.address.search

import app.resids.MvpView

interface SearchAddressView : MvpView {

    fun setRightButtonVisible(visible: Boolean)

    fun hideKeyboard()

    fun showKeyboard()

    fun close()

    fun setSearchText(text: String?)

    fun cancel()

    fun setSearchHint(title: String)
}
