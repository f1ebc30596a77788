/*
 * Contract for an address search presenter that exposes search text, chosen addresses and
 * arguments as RxJava streams, and takes search, selection and dismiss actions from the view.
 */
package searchlist

import app.address.search2.AddressSearchView
import app.address.suggest.AddressItem
import util.optional.Optional
import app.resids.MvpPresenter
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import io.reactivex.Observable
import tgf.core.addresses.entity.AddressEntity

/**
 * Контракт презентера поискового адреса
 */
interface SearchAddressPresenter : MvpPresenter<AddressSearchView> {

    /**
     * RxJava 2 streams cannot emit null, so absent text is wrapped in Optional.
     */
    fun observeSearchText(): Observable<Optional<String>>

    fun observeAddress(): Observable<AddressEntity>

    fun observeArgs(): Observable<SearchAddressArgs>

    fun search(searchText: String?, needStartSearch: Boolean)

    fun hideSearch()

    fun dismiss()

    fun setArgs(searchArguments: SearchAddressArgs)

    fun selectAddress(item: AddressItem, pickPosition: Int)
}
