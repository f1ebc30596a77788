/*
 * Holds address-picker state for a route in two relays and a few volatile fields. One relay
 * carries the editable addresses plus the current one, the other the search-list state; the fields
 * hold search text, a fallback pickup and metric info. initialize must run first: it sets the meta
 * info, builds the route from the preparing order, and starts order and favorites collectors on a
 * background scope that close cancels. Default suggestion lists are cached by address kind plus
 * route coordinates, and a favorites change clears that cache and reloads a shown default list.
 */
package app.addresspicker3

import favorite.addresses.result.AddressesResult
import address3.AddressUtils
import android.util.LruCache
import app.address.state.DataState
import app.address.state.DefaultDataState
import app.address.state.EditableAddress
import app.address.state.EditableAddressesData
import app.address.state.ExtendedEditableAddress
import app.address.state.LoadingState
import app.address.state.SearchDataState
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.addresses.AddressItem
import app.search.AddressSearchItem
import app.search.SpecialItem
import app.search.RouteAddresses
import app.search.SearchItem
import app.service.di.AddressSelector
import app.di.settings.FavoriteAddressesInteractor
import app.address2.AddressFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import location4.LocationRepository
import logging.Logger
import order.changes.OrderChanges
import order.changes.OrderField
import io.reactivex.Observable
import preparing.PreparingOrderWithChanges
import relay.StateRelay as BehaviorRelay
import app.suggestions.AddressSuggestionsInteractor as AddressSuggestions
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.addresses.meta.AddressMetricInfo
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng

class AddressPickerRepositoryImpl(
    private val orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val gpsLocationRepository: LocationRepository,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val addressSuggestions: AddressSuggestions,
    private val addressFormatter: AddressFormatter,
) : AddressPickerRepository {

    /**
     * SupervisorJob keeps one failed child from cancelling the others. The order and favorites
     * collectors and the favorites reload all run here on Dispatchers.Default.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Created empty, so value stays null until the first accept; the getters below then fall back
     * to an empty list or null.
     */
    private val editableAddressesState: BehaviorRelay<EditableAddressesData> = BehaviorRelay.create()
    private val searchListStateRelay: BehaviorRelay<DataState> = BehaviorRelay.create(LoadingState)
    /**
     * Holds at most 20 lists; LruCache drops the least recently used entry beyond that.
     */
    private val searchListCache: LruCache<SearchListCacheKey, List<SearchItem>> = LruCache(20)
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     * onPreparingOrderChanged reads it, which is why initialize assigns it before anything else.
     */
    override lateinit var initialAddressMetaInfo: AddressMetaInfo
        private set

    /**
     * These fields are written from collector coroutines on the Default dispatcher and read from
     * callers' threads, so each is volatile. This one holds the preparing order's pickup.
     */
    @Volatile
    private var fallbackAddressEntity: AddressEntity? = null
    @Volatile
    private var searchText: String? = null
    @Volatile
    private var addressMetricInfo: AddressMetricInfo? = null

    private val addresses: List<EditableAddress>
        get() = editableAddressesState.value?.editableAddresses ?: emptyList()

    private val currentAddress: ExtendedEditableAddress?
        get() = editableAddressesState.value?.currentEditableAddress

    /**
     * Null for an empty route. While slot 0 is being edited with search text set, the top search
     * hit wins. Otherwise it is the first slot's address, or the fallback pickup if that slot is
     * empty.
     */
    private val defaultAddressEntity: AddressEntity?
        get() = if (addresses.isEmpty()) null
        else if (currentAddress?.addressPosition == 0 && searchText != null && currentAddressEntity != null) currentAddressEntity
        else addresses.first().address ?: fallbackAddressEntity

    /**
     * Drop-offs from slot 1 on, skipping tell-to-driver entries, except a two-slot route whose
     * second address is tell-to-driver yields just that one. For example, with slots [P, A, B],
     * current position 2, search text set and top hit H, this gives [A, H] when hasDropOffs
     * accepts it.
     */
    private val searchEntities: List<AddressEntity>
        get() = if (addresses.size < 2) emptyList()
        else run {
            if (addresses.size == 2) {
                val lastAddress = addresses.lastOrNull()?.address
                if (lastAddress?.isTellToDriver == true) return@run listOf(lastAddress)
            }
            val dropOffAddresses: MutableList<AddressEntity> = ArrayList()
            for (i in 1 until addresses.size) {
                if (currentAddress?.addressPosition == i) {
                    val currentEntity = currentAddressEntity
                    if (searchText != null && currentEntity != null) {
                        dropOffAddresses.add(currentEntity)
                        continue
                    }
                }
                addresses[i].address?.takeUnless { it.isTellToDriver }?.let { dropOffAddresses.add(it) }
            }
            if (AddressUtils.hasDropOffs(dropOffAddresses)) dropOffAddresses else emptyList()
        }

    /**
     * Only a SearchDataState whose first item is an AddressSearchItem yields an entity; other
     * states, an empty list or other item types give null.
     */
    private val currentAddressEntity: AddressEntity?
        get() = (searchListStateRelay.value as? SearchDataState)?.data?.firstOrNull()?.let {
            if (it is AddressSearchItem) it.address else null
        }

    /**
     * Any search text is dropped when the current address changes. The slot at its position is
     * overwritten, which throws if the position is outside the list. Nothing is emitted when the
     * new current equals the stored one.
     */
    private fun applyCurrentAddress(newCurrentAddress: ExtendedEditableAddress?, allowAddressesAutoSelection: Boolean) {
        searchText = null
        val newAddresses = addresses.toMutableList()
        newCurrentAddress?.run { newAddresses[this.addressPosition] = this.editableAddress }
        if (editableAddressesState.value?.currentEditableAddress != newCurrentAddress) {
            editableAddressesState.accept(EditableAddressesData(newCurrentAddress, newAddresses, allowAddressesAutoSelection))
        }
    }

    /**
     * distinctUntilChanged suppresses repeated equal states, so subscribers see only real changes.
     */
    override fun observeEditableAddresses(): Observable<EditableAddressesData> =
        editableAddressesState.observe().distinctUntilChanged()

    override fun observeSearchListState(): Observable<DataState> = searchListStateRelay.observe().distinctUntilChanged()

    override fun setCurrentAddress(currentAddress: ExtendedEditableAddress?, allowAddressesAutoSelection: Boolean) {
        applyCurrentAddress(currentAddress, allowAddressesAutoSelection)
    }

    override fun setAddresses(addresses: List<EditableAddress>, allowAddressesAutoSelection: Boolean) {
        applyAddresses(addresses, allowAddressesAutoSelection)
    }

    /**
     * Ignores an out-of-range position, a slot that can't be edited, or one already empty.
     * Otherwise it clears that slot's address and emits with auto-selection off, keeping the
     * current address.
     */
    override fun deselectAddress(address: ExtendedEditableAddress) {
        val newAddresses = addresses.toMutableList()
        val foundAddress = newAddresses.getOrNull(address.addressPosition)
        if (foundAddress == null || !foundAddress.canEdit || foundAddress.address == null) return
        newAddresses[address.addressPosition] = foundAddress.copy(address = null)
        applyAddresses(newAddresses, false)
    }

    override fun close() {
        // Cancels the scope's job, stopping both collectors and any running reload; coroutines
        // launched in it afterwards are cancelled at once.
        coroutineScope.coroutineContext.cancel()
    }

    override fun getSearchText(): String? = searchText

    /**
     * Recomputed on every call from the route, search text and search-list state.
     */
    override fun getSearchResults(): RouteAddresses = RouteAddresses(defaultAddressEntity, searchEntities)

    override fun getEditableAddresses(): EditableAddressesData = editableAddressesState.value ?: EditableAddressesData.empty

    override fun getAddressMetricInfo(): AddressMetricInfo? = addressMetricInfo

    override fun getSearchListState(): DataState = searchListStateRelay.value ?: LoadingState

    override fun setSearchText(searchText: String?) {
        this.searchText = searchText
    }

    override suspend fun loadDefaultSearchList(addressKind: AddressKind): List<SearchItem> = loadDefaultSearchListImp(addressKind, false)

    override fun initialize(initialAddressMetaInfo: AddressMetaInfo) {
        this.initialAddressMetaInfo = initialAddressMetaInfo
        // The collector handles later order events. The direct call then applies the current
        // preparing order with every field marked changed, so the route is built at once rather
        // than on the first event.
        orderInteractor.observeOrderEvents().onEach(::onPreparingOrderChanged).launchIn(coroutineScope)
        onPreparingOrderChanged(
            PreparingOrderWithChanges(
                preparingOrderInteractor.preparingOrder,
                OrderChanges(OrderField.values().toSet())
            )
        )
        favoriteAddressesInteractor.favoritesFlow
            .onEach { entity ->
            onFavoriteAddressesChanged(entity)
        }.launchIn(coroutineScope)
    }

    override fun updateSearchListState(dataState: DataState) {
        Logger.log("Update search list state: " + dataState.javaClass.simpleName)
        searchListStateRelay.accept(dataState)
    }

    /**
     * Returns a cached list unless skipCache is set. Otherwise it fetches suggestions for the
     * kind, keeps only AddressItem entries in order, converts them, and stores the result.
     */
    private suspend fun loadDefaultSearchListImp(addressKind: AddressKind, skipCache: Boolean): List<SearchItem> {
        if (!skipCache) {
            getCachedSearchList(addressKind)?.let { return it }
        }
        val lastAddress = AddressSelector.findFirstAddress(addresses)?.address
        // The key is built from the addresses before loading, so a route change while suspended
        // does not store this list under the new route's key.
        val searchListCacheKey = SearchListCacheKey.create(addressKind, addresses)
        val lastLatLng = gpsLocationRepository.lastLocation?.toLatLng()
        val searchResults: MutableList<SearchItem> = ArrayList()
        // Pickup suggestions use only the device location. Drop-off and destination suggestions
        // also use the first address AddressSelector finds in the route.
        val entities = when (addressKind) {
            AddressKind.PICK_UP_ADDRESS -> addressSuggestions.getPickUpSuggestions(lastLatLng)
            AddressKind.DROP_OFF_ADDRESS -> addressSuggestions.getDropOffSuggestions(lastAddress?.latLng, lastLatLng)
            AddressKind.DESTINATION_ADDRESS -> addressSuggestions.getDestinationSuggestions(lastAddress?.latLng, lastLatLng)
        }.filterIsInstance<AddressItem>()
        for (entity in entities) {
            searchResults.add(toSearchResult(entity.address, addressKind))
        }
        // Replaces any earlier list under the same key, so a skipCache load refreshes the entry.
        searchListCache.put(searchListCacheKey, searchResults)
        return searchResults
    }

    private fun getCachedSearchList(addressKind: AddressKind): List<SearchItem>? {
        val searchListCacheKey = SearchListCacheKey.create(addressKind, addresses)
        return searchListCache[searchListCacheKey]
    }

    /**
     * The title is the full text and the subtitle the display name; the distance and entity come
     * from the address itself.
     */
    private fun toSearchResult(item: AddressEntity, addressKind: AddressKind): SearchItem {
        val title = item.getFullText(addressFormatter)
        val subtitle = item.getDisplayName(addressFormatter)
        val type = SearchItem.AddressSuggestType.toSuggestType(item)
        return SpecialItem(title, subtitle, type, item.distKm, addressKind, item, null)
    }

    private fun updateEditableAddresses(newEditableAddressesData: EditableAddressesData) { editableAddressesState.accept(newEditableAddressesData) }

    /**
     * Only pickup or drop-off changes rebuild the route; other order changes are ignored. The
     * fallback pickup is stored before the new state is emitted, so subscribers that react by
     * calling getSearchResults already see it. The rebuilt state replaces the whole previous one.
     */
    private fun onPreparingOrderChanged(entity: PreparingOrderWithChanges) {
        val preparingOrder = entity.order
        if (entity.changes.containsAny(OrderField.PICK_UP_ADDRESS, OrderField.DROP_OFF_ADDRESSES)) {
            fallbackAddressEntity = preparingOrder.pickUpAddress

            val newEditableAddressesData = AddressSelector.buildAddressesState(
                initialAddressMetaInfo,
                preparingOrder,
                emptyList(),
                6,
                false
            )

            updateEditableAddresses(newEditableAddressesData)
        }
    }

    /**
     * An equal list emits nothing. The list is copied so the caller's later changes can't alter
     * stored state, and the current address is kept.
     */
    private fun applyAddresses(newAddresses: List<EditableAddress>, allowAddressesAutoSelection: Boolean) {
        if (addresses == newAddresses) return
        editableAddressesState.accept(EditableAddressesData(currentAddress, newAddresses.toList(), allowAddressesAutoSelection))
    }

    /**
     * Every favorites change clears the cache, but a reload happens only while a default list is
     * shown. The reload first shows LoadingState. It then keeps the old list's open-favorites and
     * tell-to-driver items at the front, appends fresh suggestions for the same kind, and
     * publishes the new default list.
     */
    private fun onFavoriteAddressesChanged(data: AddressesResult) {
        searchListCache.evictAll()
        val defaultDataState = searchListStateRelay.value
        if (defaultDataState is DefaultDataState) {
            coroutineScope.launch {
                updateSearchListState(LoadingState)
                val addressKind = defaultDataState.addressKind
                val openFavoriteAddresses = defaultDataState.data.find { item -> item.type == SearchItem.AddressSuggestType.OPEN_FAVORITE_ADDRESSES }
                val tellToDriver = defaultDataState.data.find { item -> item.type == SearchItem.AddressSuggestType.TELL_TO_DRIVER }
                val searchResults: MutableList<SearchItem> = ArrayList()
                openFavoriteAddresses?.run { searchResults.add(this) }
                tellToDriver?.run { searchResults.add(this) }
                searchResults.addAll(loadDefaultSearchListImp(addressKind, true))
                updateSearchListState(DefaultDataState(addressKind, searchResults))
            }
        }
    }

    /**
     * Data-class equality compares the kind and the coordinate list in order. For example, a
     * pickup at (1, 2) plus an empty drop-off keys as [(1, 2), (0, 0)], and any route with those
     * coordinates shares that entry.
     */
    private data class SearchListCacheKey(
        private val addressKind: AddressKind,
        private val addressesCoordinates: List<LatLng>
    ) {
        companion object {
            fun create(addressKind: AddressKind, addresses: List<EditableAddress>): SearchListCacheKey {
                val addressesCoordinates: MutableList<LatLng> = ArrayList(addresses.size)
                for (editableAddress in addresses) {
                    // Addresses without coordinates are keyed by (0, 0)
                    addressesCoordinates.add(editableAddress.address?.latLng ?: LatLng(0.0, 0.0))
                }
                return SearchListCacheKey(addressKind, addressesCoordinates)
            }
        }
    }
}
