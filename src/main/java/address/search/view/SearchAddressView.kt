/*
 * Defines what the presenter can ask of the search screen, from titles and states to finishing,
 * favorites and the keyboard, plus MessageDisplay.
 */
package address.search.view

import app.address.state.DataState
import app.core.mvp.MessageDisplay
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs

interface SearchAddressView : MessageDisplay {

    fun setTitle(title: String)

    fun close()

    fun cancel()

    fun showState(state: DataState)

    fun setDoneVisible(visible: Boolean)

    fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs)

    fun hideKeyboard()
}
