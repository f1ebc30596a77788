package contract

import address.search.SearchAddressView
import app.core.mvp.Presenter
import app.search.SearchItem
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import io.reactivex.Observable
import util.optional.Optional
import tgf.core.addresses.entity.AddressEntity

/**
 * What the address search list (address.search.SearchAddressFragment) asks of its presenter
 * (SearchListPresenterImpl).
 */
interface SearchListPresenter : Presenter<SearchAddressView> {

    /** Must run before [attachView]: attaching loads the history for these arguments. */
    fun setSearchArguments(arguments: SearchAddressArgs)

    /** Shows the current items again (the cached history, loaded anew when it is empty). */
    fun showCurrentList()

    fun onItemClick(item: SearchItem, pickPosition: Int)

    /** The list's side that the search screen (SearchAddressPresenterImpl) drives: its text, its pick, the map. */
    fun observeSearchText(): Observable<Optional<String>>

    fun observeSelectedAddress(): Observable<AddressEntity>

    fun observeMapPick(): Observable<SearchAddressArgs>

    fun publishMapPick()

    fun onSearchTextChanged(value: String?, needStartSearch: Boolean)

    /** Stops the loads still running. */
    fun destroy()
}
