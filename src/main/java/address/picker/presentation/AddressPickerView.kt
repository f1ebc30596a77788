/*
 * Declares the callbacks a presenter uses to drive the address picker screen: title, done
 * visibility, keyboard, state rendering, opening favorites, and finishing with success or
 * cancellation.
 */
package address.picker.presentation

import addresses.state.DataState
import app.resids.MvpView
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs

interface AddressPickerView : MvpView {

    fun setTitle(title: String)

    fun setDoneVisible(visible: Boolean)

    fun hideKeyboard()

    fun close()

    fun render(state: DataState)

    fun openFavoriteAddresses(
            favoriteAddressesArgs: FavoriteAddressesArgs
    )

    fun cancel()
}
