/*
 * Runs an address picker. It keeps the route's editable addresses and the suggestion list state in
 * AddressPickerRepository and pushes Loading, Default, Search and Idle states into it, which
 * callers read back through observeSuggestions and observeSelection. Choosing an address makes it
 * current and rebuilds the default list on the main scope. Typing runs a delayed full-text search
 * on the IO scope, and every new search, selection or text change cancels the previous searchJob.
 * The last default list is kept in currentSuggestions, which short queries filter. hideKeyboard
 * closes the repository and cancels both scopes, so coroutines launched in them afterwards never
 * run their bodies.
 */
package address.picker

import app.addresspicker3.AddressPickerRepository
import app.addresspicker4.AddressPickerEvents
import app.address.state.EditableAddressesData as AddressesData
import app.address.state.DataState
import app.address.state.DefaultDataState
import app.address.state.EditableAddress
import app.address.state.ExtendedEditableAddress
import app.address.state.IdleState
import app.address.state.LoadingState
import app.address.state.SearchDataState
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import cyralia.LastAddressesInteractor
import app.order.preparing.PreparingOrderPresenter
import app.configuration.CitySettingsInteractor
import app.search.AddressSearchItem
import app.search.RouteAddresses
import app.search.SearchItem
import app.search.SpecialItem
import app.service.di.AddressSelector
import addressresources.AddressesResourceUtils
import place.PlaceInfo as AddressSearchRules
import address.search3.FulltextAddressSearchInteractor
import app.places.OriginType as AddressSource
import app.places.PlaceSourceType as AddressSourceType
import errorlog.ErrorLogger
import location3.LocationPicker
import location4.LocationRepository
import logging.Logger
import order.changes.OrderInfo
import io.reactivex.Observable as DataStream
import app.address4.AddressFactory
import address3.AddressUtils
import taxi.config.TaxiConfig
import geo.GeoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.addresses.meta.AddressMetricInfo
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng
import tgf.core.order.domain.entity.preparing.OrderDraft

class AddressPickerInteractorImpl(
    private val searchAddressInteractor: AddressPickerEvents,
    private val lastAddressesInteractor: LastAddressesInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val fulltextAddressSearchInteractor: FulltextAddressSearchInteractor,
    private val addressPickerRepository: AddressPickerRepository,
    private val gpsLocationRepository: LocationRepository,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val resourceUtils: ResourceProvider,
    private val addressesUtils: AddressesResourceUtils,
    private val errorLogger: ErrorLogger,
    private val addressSearchRules: AddressSearchRules
) : SearchAddressView {

    /**
     * Latest search coroutine. selectAddress, updateSearchText, onAddressSelected and search
     * cancel it first, so results for an older query cannot overwrite a newer list state.
     * Default-list reloads are launched separately and are not tracked here.
     */
    private var searchJob: Job? = null

    /**
     * SupervisorJob lets one failing child fail without cancelling its siblings. The main scope
     * runs default-list reloads and address saving. The IO scope below runs searches. hideKeyboard
     * cancels both.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Written only by reloadDefaultSearchList and filtered by short queries in search. While it is
     * still empty, short queries leave the list state unchanged.
     */
    private var currentSuggestions: List<SearchItem> = listOf()

    /**
     * Read only in isAddressEditable, where FAVORITE turns off the tell-to-driver option.
     */
    private var addressOrigin = AddressSource.NOT_SPECIFIED

    /**
     * The special items are built once, on first access. Their resource strings are read at that
     * moment, and so is the city center for tellToDriverItem, so later city changes do not reach
     * them.
     */
    private val favoriteItem by lazy {
        createFavoriteItem()
    }

    private val tellToDriverItem by lazy {
        createTellToDriverItem()
    }

    private val nothingFoundItem by lazy {
        createNothingFoundItem()
    }

    /**
     * These getters read the repository on every access and never cache, so each use sees the
     * current state. A null metric info turns the metric calls below into no-ops.
     */
    private val addressMetricInfo
        get() = addressPickerRepository.getAddressMetricInfo()

    private val editableAddresses
        get() = addressPickerRepository.getEditableAddresses().editableAddresses

    private val currentAddress
        get() = addressPickerRepository.getEditableAddresses().currentEditableAddress

    /**
     * Returns the address data with newAddress placed in the current slot. With no current
     * address, the list comes back unchanged and has no current entry. A slot position outside the
     * list, or a slot that cannot be edited, is logged and everything is returned as given.
     * Example: with [A, B, C] and position 1, the result is [A, new, C].
     */
    private fun replaceEditedAddress(
        newAddress: AddressEntity,
        currentAddress: ExtendedEditableAddress?,
        addresses: List<EditableAddress>,
        allowAddressesAutoSelection: Boolean
    ): AddressesData {
        if (currentAddress == null) {
            return AddressesData(null, addresses, allowAddressesAutoSelection)
        }
        val currentAddressPos = currentAddress.addressPosition
        val currentItem = addresses.getOrNull(currentAddressPos)
        if (currentItem == null) {
            errorLogger.logException(
                    IllegalStateException("Inconsistent addresses editing state: current address not found in current addresses list")
            )
            return AddressesData(currentAddress, addresses, allowAddressesAutoSelection)
        }
        if (!currentItem.canEdit) {
            errorLogger.logException(
                    IllegalStateException("Inconsistent addresses editing state: attempt to edit address, but it isn't editable")
            )
            return AddressesData(currentAddress, addresses, allowAddressesAutoSelection)
        }
        // The replaced entry's destinationId is read before the copy and written onto the new
        // address, so the slot keeps its identifier. If the old slot held no address, the new
        // value is null.
        val currentAddressId = currentAddress.editableAddress.address?.destinationId
        val updatedEditableAddress = currentAddress.editableAddress.copy(address = newAddress).apply {
            address?.destinationId = currentAddressId
        }
        val updatedExtendedEditableAddress = currentAddress.copy(editableAddress = updatedEditableAddress)
        // Changes a copy, so the caller's list stays as it was. The position was already checked
        // through getOrNull.
        val updatedAddressList = addresses.toMutableList().apply { set(currentAddressPos, updatedEditableAddress) }
        return AddressesData(updatedExtendedEditableAddress, updatedAddressList, allowAddressesAutoSelection)
    }

    /**
     * Pushes the repository's search results into the preparing order, adding the pick-up first
     * when there is one. Both branches then set the drop-off list. It then reports the chosen
     * source, and the result's second flag is true when there are no drop-offs.
     */
    private fun notifySearchSourceSelected(searchResult: SearchAddressSourceInfo, addressesData: RouteAddresses) {
        val pickUp = addressesData.pickUpAddress
        if (pickUp != null) {
            preparingOrderInteractor.addAddress(pickUp)
            preparingOrderInteractor.setAddresses(addressesData.dropOffAddresses)
        } else {
            preparingOrderInteractor.setAddresses(addressesData.dropOffAddresses)
        }

        searchAddressInteractor.reportPickerAddress(
            searchResult,
            AddressPickerResult(
                    false,
                    addressesData.dropOffAddresses.isEmpty(),
                    true,
                    null,
                    null
            )
        )
    }

    private fun isAddressEditable(
        targetAddressKind: AddressKind,
        currentOrder: OrderInfo,
        currentEditableAddresses: List<EditableAddress>
    ): Boolean {
        // Tell-to-driver is offered only when all checks pass. The build is not restricted, the
        // address did not come from favorites, the target is a drop-off and the route has exactly
        // two editable addresses. For an OrderDraft, the initial meta info must also not be
        // fromDeliverySuggest. Example: pick-up plus one drop-off in a non-draft order gives true,
        // and a third address gives false.
        if (BuildFlavor.isRestrictedBuild()) return false
        // для случая адреса, выбранного из списка избранного
        if (addressOrigin == AddressSource.FAVORITE) return false
        return targetAddressKind == AddressKind.DROP_OFF_ADDRESS &&
                currentEditableAddresses.size == 2 &&
                if (currentOrder is OrderDraft) {
                    !addressPickerRepository.initialAddressMetaInfo.fromDeliverySuggest
                } else {
                    true
                }
    }

    /**
     * Passes GPS, pick-up and city center to LocationPicker in that order. If it returns null, the
     * fixed location from addressSearchRules is used.
     */
    private fun resolveSearchLocation(): LatLng {
        val locationFromGps = gpsLocationRepository.lastLocation?.toLatLng()
        val locationFromPickup = preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng
        val cityCenterLocation = citySettingsInteractor.getCityInfo()?.centerLocation
        return LocationPicker.pickLocation(
                locationFromGps,
                locationFromPickup,
                cityCenterLocation
        ) ?: addressSearchRules.latLng
    }

    /**
     * Puts tell-to-driver first when allowed, then favorites, then the loaded items. The reference
     * point is the GPS fix for a pick-up and the order's pick-up address for any other kind. Only
     * SpecialItems with an address get distanceKm recomputed, and all other items pass through
     * unchanged.
     */
    private fun buildAddressList(
        addressKind: AddressKind,
        currentOrder: OrderInfo,
        addresses: List<SearchItem>,
        currentEditableAddresses: List<EditableAddress>
    ): List<SearchItem> {
        return buildList {
            if (isAddressEditable(addressKind, currentOrder, currentEditableAddresses)) {
                add(tellToDriverItem)
            }
            add(favoriteItem)
            val location: LatLng? = when(addressKind) {
                AddressKind.PICK_UP_ADDRESS -> gpsLocationRepository.lastLocation?.toLatLng()
                else -> preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng
            }
            if (location != null) {
                // расстояние до адреса считается от выбранной точки
                addAll(addresses.map { searchItem ->
                    when (searchItem) {
                        is SpecialItem -> {
                            if (searchItem.address != null) {
                                searchItem.copy(distanceKm = GeoUtils.distanceKm(location, searchItem.address!!.latLng))
                            } else {
                                searchItem
                            }
                        }
                        else -> searchItem
                    }
                })
            } else {
                // With no reference point, items are added as loaded, keeping whatever distance
                // they already had.
                addAll(addresses)
            }
        }
    }

    /**
     * Shown only for searches that return no addresses. It carries no address and no distance.
     */
    private fun createNothingFoundItem(): SpecialItem {
        val title = resourceUtils.getString(R.string.address_nothing_found)
        val subtitle = resourceUtils.getString(R.string.address_nothing_found_pickup_subtitle)
        return SpecialItem(title, subtitle, SearchItem.AddressSuggestType.NOTHING_FOUND, null, address = null, userAddressType = null)
    }

    private fun createFavoriteItem(): SpecialItem =
        SpecialItem(
            resourceUtils.getString(R.string.address_favorite_title),
            null,
            addressType = SearchItem.AddressSuggestType.OPEN_FAVORITE_ADDRESSES,
            distanceKm = null,
            address = null,
            userAddressType = null
        )

    /**
     * Emits LoadingState, loads the default list for the kind and stores the built list in
     * currentSuggestions before emitting it. A later short query therefore filters exactly what is
     * on screen. The order is read before the load, and the editable addresses after it.
     */
    private fun reloadDefaultSearchList(addressKind: AddressKind) {
        mainScope.launch {
            addressPickerRepository.updateSearchListState(LoadingState)
            val order = preparingOrderInteractor.preparingOrder
            val defaultAddresses = addressPickerRepository.loadDefaultSearchList(addressKind)
            val addresses = editableAddresses
            currentSuggestions = buildAddressList(addressKind, order, defaultAddresses, addresses)
            addressPickerRepository.updateSearchListState(DefaultDataState(addressKind, currentSuggestions))
        }
    }

    private fun createTellToDriverItem(): SpecialItem {
        val title = resourceUtils.getString(R.string.address_by_instruction)
        val subtitle = resourceUtils.getString(R.string.order_by_taximeter)
        // Without city info the item's address falls back to TaxiConfig.DEFAULT_CENTER. It then
        // still has an address, so buildAddressList can give it a distance.
        val centerLatLng = citySettingsInteractor.getCityInfo()?.centerLocation
            ?: TaxiConfig.DEFAULT_CENTER
        val centerItem =
            AddressFactory.createAddress(centerLatLng, addressesUtils, AddressSourceType.SEARCH)
        return SpecialItem(title, subtitle, SearchItem.AddressSuggestType.TELL_TO_DRIVER, null, address = centerItem, userAddressType = null)
    }

    /**
     * Only the address kind matters here, because the default list is per kind.
     */
    fun reloadForAddress(address: ExtendedEditableAddress) {
        val addressKind = address.addressKind
        reloadDefaultSearchList(addressKind)
    }

    /**
     * Streams the editable route addresses, not the search list.
     */
    override fun observeSuggestions(): DataStream<AddressesData> {
        return addressPickerRepository.observeEditableAddresses()
    }

    /**
     * Cancelling the scopes' contexts cancels their jobs for good. Later selections, reloads and
     * searches on this instance emit nothing from coroutines.
     */
    override fun hideKeyboard() {
        addressPickerRepository.close()
        mainScope.coroutineContext.cancel()
        backgroundScope.coroutineContext.cancel()
    }

    override fun observeSelection(): DataStream<DataState> {
        return addressPickerRepository.observeSearchListState()
    }

    /**
     * The Elvis branch runs only for null, because also returns the non-null address. A null
     * selection shows LoadingState and starts no reload.
     */
    override fun selectAddress(address: ExtendedEditableAddress?, allowAddressesAutoSelection: Boolean) {
        searchJob?.cancel()
        addressPickerRepository.setCurrentAddress(address, allowAddressesAutoSelection)
        address?.also { reloadDefaultSearchList(address.addressKind) }
            ?: addressPickerRepository.updateSearchListState(LoadingState)
    }

    override fun openSearchSource(searchAddressSourceInfo: SearchAddressSourceInfo) {
        notifySearchSourceSelected(searchAddressSourceInfo, addressPickerRepository.getSearchResults())
    }

    override fun showAddresses(addresses: List<EditableAddress>, allowAddressesAutoSelection: Boolean) {
        addressPickerRepository.setAddresses(addresses, allowAddressesAutoSelection)
    }

    /**
     * Contents are never compared. Two non-empty lists of the same size pass as long as the
     * current one has no empty address, so [A, B] against [C, D] gives true.
     */
    override fun isSameAddressList(
        previousAddresses: List<EditableAddress>,
        currentAddresses: List<EditableAddress>
    ): Boolean {
        if (previousAddresses.isEmpty() || currentAddresses.isEmpty()) return false
        if (previousAddresses.size != currentAddresses.size) return false
        if (AddressSelector.hasEmptyAddress(currentAddresses)) return false
        return true
    }

    override fun highlightPosition(pickPosition: Int) {
        addressMetricInfo?.setPickPosition(pickPosition)
    }

    /**
     * Text is compared after trimming, so an edit from "abc" to "abc " returns early without a new
     * search. Null text reloads the default list. Any other text goes to search, and a blank
     * string takes the short-query branch there.
     */
    override fun updateSearchText(address: ExtendedEditableAddress, searchText: String?) {
        val trimmedText = searchText?.trim()
        if (addressPickerRepository.getSearchText() == trimmedText) return
        searchJob?.cancel()
        addressPickerRepository.deselectAddress(address)
        addressPickerRepository.setSearchText(trimmedText)
        if (trimmedText != null) {
            search(trimmedText, address.addressKind, false)
        } else {
            reloadForAddress(address)
        }
    }

    /**
     * The list is stored with auto-selection off. selectAddress then applies the caller's flag,
     * makes the edited slot current and reloads its list. If the replacement found no current
     * address, it shows LoadingState instead.
     */
    override fun applyNewAddress(newAddress: AddressEntity, allowAddressesAutoSelection: Boolean) {
        val newAddresses = replaceEditedAddress(
                newAddress,
                currentAddress,
                editableAddresses,
                allowAddressesAutoSelection
        )
        addressPickerRepository.setAddresses(newAddresses.editableAddresses, false)
        selectAddress(newAddresses.currentEditableAddress, allowAddressesAutoSelection)
    }

    override fun showAddressType(rawType: Int?) {
        addressMetricInfo?.setRawAddressType(rawType)
    }

    /**
     * Checks in order: a current slot that has an address reloads the default list, a stored
     * search text reruns that search, and otherwise the default list is reloaded. Without a
     * current address nothing happens.
     */
    override fun clearSuggestions() {
        currentAddress?.let { address ->
            if (address.editableAddress.address != null) {
                Logger.log("Reload for NOT NULL address and address kind: ${address.addressKind}")
                reloadForAddress(address)
                return
            }
            addressPickerRepository.getSearchText()?.let { searchText ->
                Logger.log("Reload for search text: $searchText")
                search(searchText, address.addressKind, false)
                return
            }
            Logger.log("Reload for NULL address and address kind: ${address.addressKind}")
            reloadForAddress(address)
        }
    }

    override fun search(query: String, addressKind: AddressKind, refine: Boolean) {
        searchJob?.cancel()
        searchJob = backgroundScope.launch {
            when {
                // Queries under three characters never hit the search backend. They only filter
                // the default list, also when search results are on screen. An empty query
                // restores that whole list. A filter that matches nothing shows an empty list.
                query.length < 3 -> {
                    // короткий запрос фильтрует список по умолчанию
                    if (currentSuggestions.isNotEmpty()) {
                        val filtered = if (query.isNotEmpty()) {
                            currentSuggestions.filter { item ->
                                item.matchesQuery(query)
                            }
                        } else {
                            currentSuggestions
                        }
                        addressPickerRepository.updateSearchListState(
                            DefaultDataState(addressKind, filtered)
                        )
                    }
                }
                else -> {
                    // Longer queries show loading at once and then wait. A new call within the 700
                    // ms window cancels this job during delay, so while the user keeps typing only
                    // the last query reaches the backend.
                    addressPickerRepository.updateSearchListState(LoadingState)

                    delay(FETCH_ADDRESSES_AFTER_DELAY_MS)

                    if (!isActive) return@launch

                    val results =
                        fulltextAddressSearchInteractor.search(query, null, resolveSearchLocation())

                    // Drops the result if a newer query cancelled this job while the backend call
                    // ran, so the newer state is not overwritten.
                    if (!isActive) return@launch

                    if (results.isOk) {
                        val addresses = when {
                            results.addresses.isNotEmpty() -> {
                                results.addresses.map { address ->
                                    AddressSearchItem(
                                            query, address,
                                            SearchItem.AddressSuggestType.FOUND_ADDRESS,
                                            addressKind,
                                            AddressUtils.findMatchesInAddress(address, query),
                                            AddressUtils.findMatchesInTitle(address, query),
                                    )
                                }
                            }

                            // Editability is checked against the order and addresses as they are
                            // when the results arrive. So an empty result can offer "nothing
                            // found" together with tell-to-driver.
                            isAddressEditable(
                                addressKind,
                                preparingOrderInteractor.preparingOrder,
                                editableAddresses
                            ) -> listOf(nothingFoundItem, tellToDriverItem)

                            else -> listOf(nothingFoundItem)
                        }
                        addressPickerRepository.updateSearchListState(SearchDataState(addresses))
                    } else {
                        // A failed search leaves the picker idle rather than showing an empty
                        // result.
                        addressPickerRepository.updateSearchListState(IdleState)
                    }
                }
            }
        }
    }

    /**
     * Saves only when both the GPS fix and the order's pick-up point are known. If either is null,
     * the coroutine returns without saving.
     */
    override fun saveAddressOfKind(addressKind: AddressKind, address: AddressEntity) {
        mainScope.launch {
            val location = gpsLocationRepository.lastLocation?.toLatLng()
            val currentLocation = preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng
            lastAddressesInteractor.add(addressKind, location ?: return@launch, currentLocation ?: return@launch, address)
        }
    }

    /**
     * Only counts the action in the metrics and changes no picker state.
     */
    override fun showMap() {
        addressMetricInfo?.incrementActionsCount()
    }

    override fun onAddressSelected(
        address: AddressEntity,
        addressMetaInfo: AddressMetaInfo,
        allowAddressesAutoSelection: Boolean
    ) {
        // The search is cancelled even when AddressSelector yields no position, in which case
        // selection stays as it was. The local val reads the repository once.
        searchJob?.cancel()
        val editableAddresses = editableAddresses
        val newAddress = AddressSelector.buildAddressPosition(address, addressMetaInfo, editableAddresses)
        if (newAddress != null) {
            selectAddress(newAddress, allowAddressesAutoSelection)
        }
    }

    companion object {
        /**
         * Delay before a query of three or more characters is sent, in milliseconds.
         */
        private const val FETCH_ADDRESSES_AFTER_DELAY_MS = 700L
    }
}
