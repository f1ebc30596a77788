/*
 * Contract the presenter drives: list contents through setData, visible panel through showState.
 */
package address.search

import app.core.mvp.MessageDisplay
import app.search.SearchItem

interface SearchAddressView : MessageDisplay {

    fun setData(addresses: List<SearchItem>)

    fun showState(state: SearchAddressState)

}
