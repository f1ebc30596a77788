/*
 * Drives an address search list: it shows recent addresses when there is no query and runs a
 * delayed full-text search when there is one, then turns item taps into events. Text from the view
 * goes through handleSearchText, which picks either showCurrentItems or search. Both paths cancel
 * the other's coroutine and rewrite the shared displayItems list before passing it to the view.
 * Selected addresses, favorites-screen requests and map-pick requests are sent out through
 * PublishSubject relays. setSearchArguments must run before attachView, because loading and
 * searching read the lateinit searchArguments.
 */
package com.zennomex.presentation.search.searchaddress.searchlist.presenter

import app.address2.AddressFormatter
import android.os.Bundle
import app.configuration.CitySettingsInteractor
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.evernote.android.state.State
import contract.SearchListPresenter
import io.reactivex.subjects.PublishSubject as EventEmitter
import app.di.settings.FavoriteAddressesInteractor
import address.search3.FulltextAddressSearchInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import cyralia.LastAddressesInteractor
import location4.LocationRepository
import address3.AddressUtils as AddressMatchFinder
import location3.LocationPicker
import tgf.core.common.map.LatLng
import timber.log.Timber
import app.core.mvp.BasePresenter
import util.optional.Optional as OptionalValue
import io.reactivex.Observable
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import app.core.resources.ResourceProvider
import order.address.FavoriteAddressScreen
import app.search.AddressSearchItem
import app.search.SearchItem
import app.search.SearchItem.AddressSuggestType
import app.search.SpecialItem
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.toLatLng
import address.search.SearchAddressState
import address.search.SearchAddressView

internal class SearchListPresenterImpl(
    private val fulltextAddressSearchInteractor: FulltextAddressSearchInteractor,
    private val lastAddressesInteractor: LastAddressesInteractor,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val resourceUtils: ResourceProvider,
    private val gpsLocationRepository: LocationRepository,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val addressFormatter: AddressFormatter
) : BasePresenter<SearchAddressView>(), SearchListPresenter {

    /**
     * Saved and restored with instance state. handleSearchText compares new text against it, so
     * repeating the same text does nothing, and selectPlace clears it so the next text is always
     * handled.
     */
    @State
    private var searchText: String? = null

    private lateinit var searchArguments: SearchAddressArgs

    private val searchTextRelay: EventEmitter<OptionalValue<String>> = EventEmitter.create()
    private val selectedAddressRelay: EventEmitter<AddressEntity> = EventEmitter.create()
    private val mapPickRelay: EventEmitter<SearchAddressArgs> = EventEmitter.create()
    private val favoriteAddressesRelay: EventEmitter<FavoriteAddressesArgs> = EventEmitter.create()

    /**
     * historyItems caches the last loaded recent addresses. displayItems is the list handed to the
     * view and is refilled in place by every path, so the view always gets the same list instance.
     */
    private val historyItems = ArrayList<SearchItem>()
    private val displayItems = ArrayList<SearchItem>()

    /**
     * Kept so that a new load or search, showCurrentItems and destroy can cancel the running
     * coroutine before its results overwrite newer data.
     */
    private var loadJob: Job? = null
    private var searchJob: Job? = null

    /**
     * Favorites open the list screen when any favorite exists and the add screen otherwise,
     * carrying over the meta info and selectability from searchArguments.
     */
    private fun handleSpecialItem(item: SpecialItem) {
        when (item.type) {
            AddressSuggestType.OPEN_FAVORITE_ADDRESSES -> {
                val screen = if (favoriteAddressesInteractor.hasFavorites()) {
                    FavoriteAddressScreen.FAVORITE_ADDRESSES_LIST
                } else {
                    FavoriteAddressScreen.ADD_FAVORITE_ADDRESS
                }
                val arguments = FavoriteAddressesArgs(
                    addressMetaInfo = searchArguments.addressMetaInfo,
                    startStrategy = screen,
                    openType = FavoriteAddressOpenType.LOCATION_CATALOG,
                    canSelectAddress = searchArguments.canSelectAddress
                )
                favoriteAddressesRelay.onNext(arguments)
            }
            // The placeholder row carries no address, so tapping it does nothing.
            AddressSuggestType.NOTHING_FOUND -> Unit
            else -> item.address?.let {
                saveToLastAddresses(it)
                selectedAddressRelay.onNext(it)
            }
        }
    }

    /**
     * Cancels any earlier load so only the latest one fills historyItems. Every item is built as a
     * HISTORY row with no distance.
     */
    private fun loadDefaultAddresses() {
        loadJob?.cancel()
        loadJob = launch {
            presenterView?.showState(SearchAddressState.LOADING)
            val addressKind = searchArguments.addressKind
            val addresses = lastAddressesInteractor.load(addressKind)
            val items = addresses.map { address ->
                SpecialItem(
                    title = address.getDisplayName(addressFormatter),
                    subtitle = address.getFullText(addressFormatter),
                    addressType = AddressSuggestType.HISTORY,
                    distanceKm = null,
                    address = address,
                    userAddressType = null
                )
            }
            Timber.d("Loaded addresses: %d", items.size)
            historyItems.replaceAll(items)
            // displayItems gets a copy of historyItems, so the nothing-found row added below never
            // ends up in the cache.
            displayItems.replaceAll(historyItems)
            presenterView?.let {
                it.setData(displayItems)
                if (displayItems.isNotEmpty()) {
                    it.showState(SearchAddressState.DATA_VISIBLE)
                } else {
                    // An empty history shows the placeholder, but historyItems stays empty, so the
                    // next showCurrentItems loads again.
                    addNothingFoundItem()
                    it.showState(SearchAddressState.DATA_VISIBLE)
                }
            }
        }
    }

    /**
     * Runs in its own untracked coroutine. If the address kind, the last GPS location or the
     * pick-up location is null, return@launch skips the save without any error.
     */
    private fun saveToLastAddresses(value: AddressEntity) {
        launch {
            lastAddressesInteractor.add(
                addressKind = searchArguments.addressKind ?: return@launch,
                userLocation = gpsLocationRepository.lastLocation?.toLatLng() ?: return@launch,
                pickUpLocation = preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng ?: return@launch,
                address = value
            )
        }
    }

    /**
     * Each call cancels the pending search, so only text that stays unchanged for SEARCH_DELAY_MS
     * reaches the interactor. For example, typing "m", "ma" and "main" within 500 ms searches only
     * "main". It also cancels loadJob so a late history load cannot replace the results.
     */
    private fun search(text: String) {
        loadJob?.cancel()
        searchJob?.cancel()
        searchJob = launch {
            delay(SEARCH_DELAY_MS)
            // Guards against a cancellation that arrives just as the delay ends, before the
            // loading state is shown.
            if (!isActive) return@launch
            presenterView?.showState(SearchAddressState.LOADING)
            val addressKind = searchArguments.addressKind
            val currentLocation = gpsLocationRepository.lastLocation?.toLatLng()
            val orderLocation = preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng
            val cityCenter = citySettingsInteractor.getCityInfo()?.centerLocation
            // GPS, pick-up and city-centre locations are passed to LocationPicker as candidates,
            // and LatLng.ZERO is used when it returns null.
            val result = fulltextAddressSearchInteractor.search(
                text, null, LocationPicker.pickLocation(currentLocation, orderLocation, cityCenter) ?: LatLng.ZERO
            )
            // A newer query may have cancelled this job while the request was running, and its
            // stale results must not replace the newer ones.
            if (!isActive) return@launch
            if (result.isOk) {
                val addresses = result.addresses
                val items = addresses.map {
                    // Highlight ranges are computed against the raw query text for both the title
                    // and the subtitle.
                    AddressSearchItem(
                        query = text,
                        address = it,
                        type = AddressSuggestType.FOUND_ADDRESS,
                        addressKind = addressKind,
                        titleHighlightRanges = AddressMatchFinder.findMatchesInAddress(it, text),
                        subtitleHighlightRanges = AddressMatchFinder.findMatchesInTitle(it, text)
                    )
                }
                displayItems.replaceAll(items)
                if (displayItems.isEmpty()) {
                    addNothingFoundItem()
                }
                presenterView?.setData(displayItems)
                presenterView?.showState(SearchAddressState.DATA_VISIBLE)
            } else {
                // On failure displayItems is left untouched, so the previous rows stay underneath
                // the error state.
                presenterView?.showState(SearchAddressState.NETWORK_ERROR)
            }
        }
    }

    /**
     * Clearing searchText makes the next onSearchTextChanged run even if it repeats the last
     * query.
     */
    private fun selectPlace(place: AddressEntity) {
        Timber.d("Select place $place")
        searchText = null
        selectedAddressRelay.onNext(place)
    }

    /**
     * Cancels a pending search so it cannot overwrite the history list. The cache is reused, and a
     * reload happens only when it is empty.
     */
    private fun showCurrentItems() {
        searchJob?.cancel()
        if (historyItems.isEmpty()) {
            loadDefaultAddresses()
        } else {
            displayItems.replaceAll(historyItems)
            presenterView?.setData(displayItems)
            presenterView?.showState(SearchAddressState.DATA_VISIBLE)
        }
    }

    private fun addNothingFoundItem() {
        val title = resourceUtils.getString2(R.string.address_nothing_found)
        val subtitle = resourceUtils.getString2(R.string.address_nothing_found_pickup_subtitle)
        displayItems += SpecialItem(title = title, subtitle = subtitle, addressType = AddressSuggestType.NOTHING_FOUND, distanceKm = null, address = null, userAddressType = null)
    }

    /**
     * Emptiness is checked on the untrimmed value, and search receives that raw value. A stored
     * "main" followed by " main " is ignored, while "  " after "main" trims to "" yet still starts
     * a search for the spaces.
     */
    private fun handleSearchText(value: String?, needStartSearch: Boolean) {
        // The stored text is kept trimmed and compared against the trimmed new text
        val newValue = value?.trim()
        if (searchText != newValue) {
            Timber.d("Search address by text: $newValue. Need start search: $needStartSearch")
            searchText = newValue
            // A cleared query, or a change that should not search, falls back to the history list.
            if (value.isNullOrEmpty() || !needStartSearch) {
                showCurrentItems()
            } else {
                search(value)
            }
        }
    }

    //region interactions
    override fun observeSearchText(): Observable<OptionalValue<String>> = searchTextRelay.hide()

    override fun observeSelectedAddress(): Observable<AddressEntity> = selectedAddressRelay.hide()

    override fun observeMapPick(): Observable<SearchAddressArgs> = mapPickRelay.hide()
    //endregion

    //region actions
    override fun publishMapPick() {
        // Emits whatever arguments were last set, so setSearchArguments must have been called
        // first.
        mapPickRelay.onNext(searchArguments)
    }

    override fun onSearchTextChanged(value: String?, needStartSearch: Boolean) {
        handleSearchText(value, needStartSearch)
    }

    override fun setSearchArguments(arguments: SearchAddressArgs) {
        searchArguments = arguments
    }

    override fun showCurrentList() {
        showCurrentItems()
    }

    /**
     * Only the load and search jobs are cancelled here.
     */
    override fun destroy() {
        loadJob?.cancel()
        searchJob?.cancel()
    }
    //endregion

    fun setSearchText(value: String?) {
        // Stores the text directly without searching or refreshing, so a later onSearchTextChanged
        // with the same trimmed text does nothing.
        searchText = value
    }

    fun getSearchText(): String? = searchText

    /**
     * Found addresses are recorded as recent and then selected. Other SearchItem subtypes fall
     * through with no action.
     */
    override fun onItemClick(item: SearchItem, pickPosition: Int) {
        when (item) {
            is AddressSearchItem -> {
                saveToLastAddresses(item.address)
                selectPlace(item.address)
            }
            is SpecialItem -> {
                handleSpecialItem(item)
            }
        }
    }

    override fun attachView(view: SearchAddressView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        // Fills the list as soon as a view attaches, from the cache or by loading history.
        showCurrentItems()
    }

    companion object {
        /**
         * Debounce window applied before every search request.
         */
        private const val SEARCH_DELAY_MS = 500L
    }
}
