/*
 * Contract through which the presenter sets the screen state and the address rows.
 */
package app.address.search2

import app.address.suggest.AddressItem
import app.resids.MvpView

interface AddressSearchView : MvpView {

    fun renderState(state: SearchViewState)

    fun setData(addresses: List<AddressItem>)
}
