/*
 * Keeps the route being edited in an address picker and the state of its search list, and loads
 * the default suggestion lists for it. setMetaInfo has to run first: it stores the meta info,
 * publishes a route built from the preparing order and starts collecting order events and favorite
 * changes in this class's own coroutine scope. The route and the search list state each sit in
 * their own relay, so callers can read the current value or observe either one as an Rx stream.
 * Suggestion lists are cached per address kind and route coordinates, and the whole cache is
 * dropped when favorites change.
 */
package address.select

import android.util.LruCache
import app.address.suggest.AddressItem
import app.address.suggest.AddressItem.AddressType
import app.address.suggest.FoundAddressItem
import app.address.suggest.RouteAddresses
import app.address.suggest.SavedAddressItem
import app.address2.AddressFormatter
import app.addresses.AddressItem as AddressesItem
import app.di.settings.FavoriteAddressesInteractor
import app.informationscreen.di.OrderService
import app.order.calculation2.PreparingOrderWithChanges
import app.order.preparing.PreparingOrderInteractor
import app.order2.OrderChanges
import app.order2.OrderField
import app.suggestions.AddressSuggestionsInteractor
import addresses.state.DataState
import addresses.state.DefaultDataState
import addresses.state.EditableAddress
import addresses.state.EditableAddressesData
import addresses.state.ExtendedEditableAddress
import addresses.state.NoDataState
import addresses.state.SearchDataState
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import location.GpsLocationRepository
import logging.Logger
import mapping.EditableAddressesMapper
import com.jakewharton.rxrelay2.BehaviorRelay
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.addresses.meta.AddressMetricInfo
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng
import tgf.core.favorite_addresses.domain.entity.FavoriteAddressesEntity

class AddressPickerRepositoryImpl(
    private val orderInteractor: OrderService,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val gpsLocationRepository: GpsLocationRepository,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val addressSuggestions: AddressSuggestionsInteractor,
    private val addressFormatter: AddressFormatter,
) : AddressSelector {
    /**
     * Set only by setMetaInfo, so reading metaInfo before that call, or getting an order event
     * before it, throws.
     */
    private lateinit var initialAddressMetaInfo: AddressMetaInfo
    /**
     * The SupervisorJob lets one failed collector or reload fail without cancelling the other
     * coroutines started in this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val editableAddressesState: BehaviorRelay<EditableAddressesData> = BehaviorRelay.create()
    /**
     * Starts as NoDataState, so state falls back to NoDataState only if the relay somehow holds no
     * value.
     */
    private val addressSearchState = BehaviorRelay.createDefault<DataState>(NoDataState)

    /**
     * Holds at most 20 suggestion lists, and the least recently used one is evicted first.
     */
    private val searchListCache: LruCache<SearchListCacheKey, List<AddressItem>> =
        LruCache(20)

    /**
     * Pick-up address of the latest preparing order that changed a route field, used by
     * currentEntity when the first route slot is empty.
     */
    @Volatile
    private var preparedAddress: AddressEntity? = null

    /**
     * Returns EditableAddressesData.empty until the first route has been published.
     */
    override val address: EditableAddressesData
        get() = editableAddressesState.value ?: EditableAddressesData.empty

    override val addressesAsFlow: Observable<EditableAddressesData>
        get() = editableAddressesState.observe().j()

    private val addresses: List<EditableAddress>
        get() = editableAddressesState.value?.addresses.orEmpty()

    private val currentAddress: ExtendedEditableAddress?
        get() = editableAddressesState.value?.currentAddress

    @Volatile
    private var searchText: String? = null

    @Volatile
    private var addressMetricInfo: AddressMetricInfo? = null

    /**
     * Route points after the first one, passed on as transfer points of addressFilter.
     */
    private val suggestedAddresses: List<AddressEntity>
        get() {
            // A route of zero or one points has no transfer points.
            if (addresses.size < 2) return emptyList()

            // For a two-point route whose second point is a tell-to-driver address, that address
            // is the only transfer point, although the loop below would skip it.
            if (addresses.size == 2) {
                val tellToDriverAddress = addresses.lastOrNull()?.address
                if (tellToDriverAddress?.isTellToDriver == true) return listOf(tellToDriverAddress)
            }

            return buildList {
                for (addressPosition in 1 until addresses.size) {
                    // With a route [A, B, C], the current position 2, search text set and the
                    // search result S, this gives [B, S]; without a search it gives [B, C], minus
                    // any tell-to-driver addresses.
                    val isSearchAddress = currentAddress?.addressPosition == addressPosition && searchText != null && searchSelectedAddress != null
                    val address = if (isSearchAddress) searchSelectedAddress
                    else addresses[addressPosition].address
                    // the address picked in the search is taken as it is
                    if (address != null && (isSearchAddress || !address.isTellToDriver)) add(address)
                }
            }.ifEmpty { emptyList() }
        }

    /**
     * The first item of a search list state, counted only when it is a found address; any other
     * state or item type gives null.
     */
    private val searchSelectedAddress: AddressEntity?
        get() = (state as? SearchDataState)?.data?.firstOrNull()?.let { (it as? FoundAddressItem)?.address }

    /**
     * The first route point, or the search result while position 0 is being searched; null for an
     * empty route even when preparedAddress is set.
     */
    private val currentEntity: AddressEntity?
        get() = when {
            addresses.isEmpty() -> null
            currentAddress?.addressPosition == 0 && searchText != null && searchSelectedAddress != null -> searchSelectedAddress
            else -> addresses.first().address ?: preparedAddress
        }

    override fun getSearchText(): String? = searchText

    override fun setSearchText(searchText: String?) {
        this.searchText = searchText
    }

    /**
     * Recomputed on each read from the current route, search text and search state.
     */
    override val addressFilter: RouteAddresses
        get() = RouteAddresses(
            order = currentEntity,
            transferPoints = suggestedAddresses
        )

    override val metaInfo: AddressMetaInfo
        get() = initialAddressMetaInfo

    override val metricInfo: AddressMetricInfo?
        get() = addressMetricInfo

    /**
     * Goes through the cache; only a favorites change asks for a reload that bypasses it.
     */
    override suspend fun loadAddressesOfKind(addressKind: AddressKind): List<AddressItem> {
        return loadDefaultSearchList(addressKind, false)
    }

    private suspend fun loadDefaultSearchList(addressKind: AddressKind, skipCache: Boolean): List<AddressItem> {
        if (!skipCache) {
            getCachedSearchList(addressKind)?.let { return it }
        }
        // The mapper picks the point whose location centres drop-off and destination suggestions;
        // pick-up suggestions use only the GPS location.
        val referenceAddress = EditableAddressesMapper.findReferenceAddress(addresses)?.address
        // The key is built before the suspending calls below, from the route as it is at this
        // moment.
        val cacheKey = SearchListCacheKey.create(addressKind, addresses)
        // A missing GPS fix leaves the location null, which is passed on to the suggestion calls.
        val currentLocation = gpsLocationRepository.getLocation()?.toLatLng()
        return buildList {
            // Each address kind has its own source of suggestions.
            val suggestions = when (addressKind) {
                AddressKind.PICK_UP_ADDRESS -> addressSuggestions.getPickUpSuggestions(currentLocation)
                AddressKind.DROP_OFF_ADDRESS -> addressSuggestions.getDropOffSuggestions(referenceAddress?.location, currentLocation)
                AddressKind.DESTINATION_ADDRESS -> addressSuggestions.getDestinationSuggestions(referenceAddress?.location, currentLocation)
            }
            // Only suggestion items of the addresses item type become list entries; any other item
            // is dropped.
            val autocompleteItems = suggestions.filterIsInstance<AddressesItem>()
            autocompleteItems.forEach { add(it.address.toAddressItem(addressKind)) }
            // The list is cached under the addresses taken before the suggestions were loaded, so
            // a route change during the load does not store it under the new route's key.
            searchListCache.put(cacheKey, this)
        }
    }

    override fun setCurrentAddress(currentAddress: ExtendedEditableAddress?, allowAddressesAutoSelection: Boolean) {
        setCurrentAddress2(currentAddress, allowAddressesAutoSelection)
    }

    /**
     * Clears the address at the given position so the slot can be filled again, and turns
     * auto-selection off.
     */
    override fun selectAddress(address: ExtendedEditableAddress) {
        val newItems = addresses.toMutableList()
        // A position outside the route is ignored.
        val selectedItem = newItems.getOrNull(address.addressPosition) ?: return
        // Slots that cannot be edited, or are already empty, stay as they are and nothing is
        // published.
        if (selectedItem.canEdit && selectedItem.address != null) {
            newItems[address.addressPosition] = selectedItem.copy(address = null)
            applyAddresses(newItems, false)
        }
    }

    override fun refreshAddresses() {
        coroutineScope.coroutineContext.cancel()
    }

    /**
     * Publishes the list only if it differs from the current route.
     */
    override fun setAddresses(addresses: List<EditableAddress>, allowAddressesAutoSelection: Boolean) {
        applyAddresses(addresses, allowAddressesAutoSelection)
    }

    override fun setMetaInfo(initialAddressMetaInfo: AddressMetaInfo) {
        // Assigned before anything else, because onPreparingOrderChanged reads it.
        this.initialAddressMetaInfo = initialAddressMetaInfo
        orderInteractor.eventsFromMainThread
            .onEach(::onPreparingOrderChanged)
            .launchIn(coroutineScope)
        val preparingOrder = preparingOrderInteractor.preparingOrder
        // All order fields are marked as changed here, so the first route is built right away
        // instead of waiting for an order event.
        onPreparingOrderChanged(PreparingOrderWithChanges(preparingOrder, OrderChanges(OrderField.values().toSet())))
        favoriteAddressesInteractor.getFavoritesFlow()
            .onEach(::onFavoriteAddressesChanged)
            .launchIn(coroutineScope)
    }

    override val stateAsFlow: Observable<DataState>
        get() = addressSearchState.observe().j()

    override val state: DataState
        get() = addressSearchState.value ?: NoDataState

    override fun setState(state: DataState) {
        // Logs only the class name of the state.
        Logger.log("Update search list state: ${state.javaClass.simpleName}")
        addressSearchState.accept(state)
    }

    private fun onPreparingOrderChanged(preparingOrderData: PreparingOrderWithChanges) {
        val preparingOrder = preparingOrderData.preparingOrder
        // Other order changes leave the route alone.
        if (preparingOrderData.orderChanges.containsAnyField(OrderField.PICK_UP_ADDRESS, OrderField.DROP_OFF_ADDRESSES)) {
            preparedAddress = preparingOrder.pickUpAddress
            // Builds a fresh route state from the order, which replaces the current address and
            // the auto-selection flag as well.
            val preference: EditableAddressesData = EditableAddressesMapper.buildAddressState(initialAddressMetaInfo, preparingOrder, emptyList(), 6, false)
            publishEditableAddresses(preference)
        }
    }

    /**
     * Looks up the entry under the current route, so any change in route coordinates gives a cache
     * miss.
     */
    private fun getCachedSearchList(addressKind: AddressKind): List<AddressItem>? = searchListCache.get(SearchListCacheKey.create(addressKind, addresses))

    private fun setCurrentAddress2(newCurrentAddress: ExtendedEditableAddress?, allowAddressesAutoSelection: Boolean) {
        // The search text is reset even when nothing gets published.
        searchText = null
        val newAddresses = addresses.toMutableList()
        // A null current address leaves every slot as it was; a position outside the route throws.
        if (newCurrentAddress != null) {
            newAddresses[newCurrentAddress.addressPosition] = newCurrentAddress.address
        }
        // Publishes only when the current address differs from the one already held, so calling it
        // again with the same value emits nothing.
        if (editableAddressesState.value?.currentAddress != newCurrentAddress) {
            editableAddressesState.accept(EditableAddressesData(newCurrentAddress, newAddresses, allowAddressesAutoSelection))
        }
    }

    private fun onFavoriteAddressesChanged(fenneTra: FavoriteAddressesEntity) {
        // Every cached list may show outdated saved addresses, so all kinds are dropped, not just
        // the one on screen.
        searchListCache.evictAll()
        (addressSearchState.value as? DefaultDataState)?.also { defaultDataState ->
            coroutineScope.launch {
                // The list shows as empty while the reload runs.
                setState(NoDataState)
                val addressKind = defaultDataState.addressKind
                val oldItems = defaultDataState.data
                // The open-favorites and tell-to-driver entries are not suggestions, so they are
                // carried over from the old list and kept at its top.
                val openFavoriteAddressesItem = oldItems.find { it.addressType == AddressType.OPEN_FAVORITE_ADDRESSES }
                val tellDriverAddress = oldItems.find { it.addressType == AddressType.TELL_TO_DRIVER }
                val newItems = buildList {
                    openFavoriteAddressesItem?.let { add(it) }
                    tellDriverAddress?.let { add(it) }
                    // the default suggestions are loaded again, bypassing the cache
                    addAll(loadDefaultSearchList(addressKind, true))
                }
                setState(DefaultDataState(addressKind, newItems))
            }
        }
    }

    /**
     * Keeps the current address and replaces only the route points.
     */
    private fun applyAddresses(newAddresses: List<EditableAddress>, allowAddressesAutoSelection: Boolean) {
        // Lists that are equal element by element emit nothing, so observers see no repeated
        // state.
        if (addresses == newAddresses) return
        // toList copies the list, so later changes to the caller's mutable list do not reach the
        // published state.
        editableAddressesState.accept(EditableAddressesData(currentAddress, newAddresses.toList(), allowAddressesAutoSelection))
    }

    private fun publishEditableAddresses(newEditableAddressesData: EditableAddressesData) {
        editableAddressesState.accept(newEditableAddressesData)
    }

    /**
     * Wraps a suggested address as a saved-address item, with its text and display name built by
     * the formatter and the distance taken from distKm.
     */
    private fun AddressEntity.toAddressItem(addressKind: AddressKind): AddressItem =
        SavedAddressItem(
            addressText = fullText(addressFormatter),
            addressDisplayName = displayName(addressFormatter),
            addressType = AddressType.mapper.map(this),
            address = this,
            null,
            distance = distKm,
            addressKind = addressKind
        )

    // cached search lists depend on the kind of address and the coordinates of the route
    private data class SearchListCacheKey(private val addressKind: AddressKind, private val addressesCoordinates: List<LatLng>) {
        companion object {
            /**
             * The key is a data class, so two keys match when the kind and the list of coordinates
             * are equal.
             */
            fun create(addressKind: AddressKind, addresses: List<EditableAddress>): SearchListCacheKey = SearchListCacheKey(addressKind, buildList {
                // An empty slot still adds (0, 0), so the list length always equals the number of
                // route points and each coordinate stays at its own position.
                addresses.forEach { add(it.address?.location ?: LatLng(.0, .0)) }
            })
        }
    }
}
